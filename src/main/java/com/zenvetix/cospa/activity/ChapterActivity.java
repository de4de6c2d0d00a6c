/*
 * Lists a comic's chapters in a four-column grid where taps, long presses and drags toggle each
 * chapter's Switcher, then queues the enabled chapters that are not yet downloaded. initViews
 * loads the book from a ComicShelfBean extra or from ObjectCache, and initData builds the adapter
 * from it, so initData depends on initViews having run first. The download button checks storage
 * access for the Android version. downloadChapters then runs saveChapters inside an Observable
 * that builds tasks, persists the book and emits the tasks. onNext starts and binds
 * DownloadService, marks the chapters, opens the download list and finishes.
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.IPresenter;
import android.support.v4.ToastUtils;
import android.support.v4.BaseObserver;
import android.support.v4.AppEventBus;
import android.support.v4.PermissionUtils;
import android.support.v4.AppEvent;
import android.support.v4.RefreshAllBookMessageSubject;
import android.support.v4.ObjectCache;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.ScreenHelper;
import android.support.v4.RxSchedulers;
import android.support.v4.StatusBarUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.DownloadChapterAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.Switcher;
import com.zenvetix.cospa.bean.Task;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.model.DownloadFileHelper;
import com.zenvetix.cospa.model.DownloadManager;
import com.zenvetix.cospa.service.DownloadService;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.widget.view.GridSpacingItemDecoration;
import com.zenvetix.cospa.widget.view.ShadowLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChapterActivity extends BaseActivity {
    private static final String TAG = "ChapterActivity";
    public static final int REQUEST_CODE_CHAPTER_LIST = 101;
    /**
     * Request code for the all-files access settings screen opened on Android R and later.
     * onActivityResult checks for it to resume the download once access is granted.
     */
    private static final int REQUEST_CODE_MANAGE_STORAGE = 10002;

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;

    @BindView(R.id.mShadowLayout)
    public ShadowLayout mShadowLayout;

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    private ComicShelfBean shelfBean;
    private ComicInfoBean comicInfoBean;

    private DownloadChapterAdapter adapter;

    private int itemWidth = 0;

    /**
     * One listener instance is added to the RecyclerView in initData. It keeps the pressed
     * position and long-press flag across the events of a gesture.
     */
    private RecyclerView.OnItemTouchListener touchListener = new ChapterItemTouchListener();
    /**
     * Set and cleared only by serviceConnection (or setServiceBound). onDestroy unbinds only while
     * it is true.
     */
    private Boolean isServiceBound = false;
    /**
     * Shared with ChapterItemTouchListener for the delayed long-press callback. The touch code
     * clears every pending callback on it with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();

    /**
     * Only flips isServiceBound; the binder passed in is not kept.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
        }
    };

    @BindView(R.id.tv_download_chapter)
    public TextView tvDonwloadChapter;


    /**
     * Runs inside the Observable from downloadChapters. First tasks are built, which also marks
     * the selected beans as downloaded. They are queued in DownloadManager, the matching chapters
     * of comicInfoBean are marked and the download time is stored. The book is then saved to
     * DatabaseHelper and ComicShelfRepository, AppEvent 4 is posted and chapter files are copied,
     * and only then are the tasks emitted. A null result from buildTasks makes the loop below
     * throw. Any exception here reaches the observer's onError, and no tasks are emitted.
     */
    private void saveChapters(List<ChapterListBean> selectChapter, List<ChapterListBean> allChapters, ObservableEmitter<ArrayList<Task>> emitter) throws Exception {
        //创建任务
        ArrayList<Task> tasks = buildTasks(selectChapter);
        //任务添加至下载列表
        for (Task task : tasks) {
            DownloadManager.getInstance().addTask(task);
        }
        //更新本地数据库漫画书籍
        for (ChapterListBean bean : comicInfoBean.getChapterList()) {
            // Matching goes through ChapterListBean.equals. selectChapter holds beans from the
            // adapter, which was built from shelfBean's chapter list, while this loop walks
            // comicInfoBean's list.
            if (selectChapter.contains(bean)) {
                bean.setDownload(true);
            }
        }
        // Stores the current time in milliseconds as the book's download time.
        comicInfoBean.setDownload(System.currentTimeMillis());
        shelfBean.setComicInfoBean(comicInfoBean);
        DatabaseHelper.getInstance().saveComicInfo(comicInfoBean);
        DatabaseHelper.getInstance().saveComicShelf(shelfBean);
        ComicShelfRepository.saveShelfBook(shelfBean);
        AppEventBus.getInstance().post(new AppEvent(4));
        // Passes the whole chapter list of comicInfoBean, not only the selection, together with
        // the folder from CartoonApplication.getDownloadFolder().
        DownloadFileHelper.copyChapterFiles(getContentResolver(),
                CartoonApplication.getInstance().getDownloadFolder(), allChapters, comicInfoBean);

        // Emitted only after every step above has succeeded; onComplete follows this single
        // onNext.
        emitter.onNext(tasks);


        emitter.onComplete();
    }

    /**
     * A chapter is selected when its switcher is enabled and the chapter is not marked downloaded.
     * buildSwitcherList enables downloaded chapters from the start, but this filter never queues
     * them again.
     */
    private void onDownloadClick(View view) {
        List<ChapterListBean> selectChapter = new ArrayList<>();
        List<Switcher<ChapterListBean>> switcherList = adapter.getSwitchers();
        for (Switcher<ChapterListBean> chapterSwitcher : switcherList) {
            if (!chapterSwitcher.getElement().isDownload() && chapterSwitcher.isEnable()) {
                selectChapter.add(chapterSwitcher.getElement());
            }
        }

        // An empty selection only shows a toast; nothing is saved or started.
        if (selectChapter.isEmpty()) {
            ToastUtils.show("未选择章节");
        } else {
            // Android R and later need all-files access. Without it, the settings screen opens for
            // a result, and onActivityResult rebuilds the selection and continues if access was
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE_MANAGE_STORAGE);

                } else {
                    List<ChapterListBean> allChapters = comicInfoBean.getChapterList();
                    downloadChapters(allChapters, selectChapter);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M up to Q the app details screen opens without a result callback, so after
                // granting permission the user has to press download again.
                if (!PermissionUtils.hasStoragePermission(ChapterActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else {
                    List<ChapterListBean> allChapters = comicInfoBean.getChapterList();
                    downloadChapters(allChapters, selectChapter);
                }
            } else {
                // Below M, storage permission is granted at install time, so the download starts
                // at once.
                List<ChapterListBean> allChapters = comicInfoBean.getChapterList();
                downloadChapters(allChapters, selectChapter);
            }
        }
    }

    /**
     * Built from shelfBean's chapter list. Each bean's download flag is refreshed from
     * DownloadManager, and its switcher starts enabled exactly when that chapter is downloaded.
     * isChapterDownloaded runs once per chapter, so the cost grows with the number of chapters
     * times the number of tasks for the book.
     */
    private List<Switcher<ChapterListBean>> buildSwitcherList() {
        List<ChapterListBean> chapterListBeans = shelfBean.getChapterList();
        List<Switcher<ChapterListBean>> switcherList = new ArrayList<>(chapterListBeans.size());
        for (int i = 0; i < chapterListBeans.size(); i++) {
            ChapterListBean bean = chapterListBeans.get(i);
            bean.setDownload(isChapterDownloaded(bean));
            switcherList.add(new Switcher<>(bean, bean.isDownload()));
        }
        return switcherList;
    }

    /**
     * Puts every task path in a set, then marks each switcher whose chapter URL is in that set,
     * which takes one pass over the tasks and one over the chapters. Example: tasks with paths a
     * and c mark chapters a and c and leave b as it was.
     */
    private void markDownloadedChapters(List<Task> taskList) {
        Set<String> addedUrls = new HashSet<>();
        for (Task task : taskList) {
            addedUrls.add(task.getPath());
        }

        // 更新章节下载状态
        for (Switcher<ChapterListBean> chapterSwitcher : adapter.getSwitchers()) {
            if (addedUrls.contains(chapterSwitcher.getElement().getDurChapterUrl())) {
                chapterSwitcher.getElement().setDownload(true);
            }
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ChapterActivity.class);
        context.startActivity(intent);
    }

    /***
     * 创建下载章节任务
     */
    private ArrayList<Task> buildTasks(List<ChapterListBean> chapterListBeans) {
        // Each selected bean is marked downloaded and copied field by field into a new Task. The
        // book-level name, origin and key come from comicInfoBean. Any exception drops the whole
        // list and returns null.
        ArrayList<Task> tasks = null;
        try {
            tasks = new ArrayList<>(chapterListBeans.size());
            for (ChapterListBean bean : chapterListBeans) {
                //标记选中章节为已下载
                bean.setDownload(true);
                //创建任务
                final Task task = new Task(null, bean.getNoteUrl(), bean.getDurChapterUrl(),
                        bean.getDurChapterName(), 0, 0);
                task.setName(comicInfoBean.getName());
                task.setSource(comicInfoBean.getOrigin());
                task.setKey(comicInfoBean.getNoteUrl());
                task.setNoteUrl(bean.getNoteUrl());
                task.setDurChapterIndex(bean.getDurChapterIndex());
                task.setParentIdString(bean.getParentIdString());
                task.setParentNameString(bean.getParentNameString());
                task.setChapterId(bean.getChapterId());
                task.setDurChapterUrl(bean.getDurChapterUrl());
                task.setDurChapterName(bean.getDurChapterName());
                task.setNextChapterUrl(bean.getNextChapterUrl());
                task.setTag(bean.getTag());
                task.setStart(bean.getStart());
                task.setEnd(bean.getEnd());
                task.setVariable(bean.getVariable());
                task.setComicInfoUrl(bean.getComicInfoUrl());
                task.setState(4);
                tasks.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tasks;
    }


    /***
     * 下载服务是否启动
     */
    private boolean isDownloadServiceRunning() {
        // Scans the running services for DownloadService by its fully qualified class name. Moving
        // or renaming the service class would stop this string from matching.
        ActivityManager manager = (ActivityManager)
                this.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.zenvetix.cospa.service.DownloadService".
                    equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void launchWithShelf(Context context, ComicShelfBean shelfBean) {
        Intent intent = new Intent(context, ChapterActivity.class);
        intent.putExtra("comic_shelf", shelfBean);
        context.startActivity(intent);
    }

    /**
     * Static accessors through which ChapterItemTouchListener and the observer in downloadChapters
     * reach the activity's private state.
     */
    public static Handler getHandler(ChapterActivity activity) {
        return activity.handler;
    }

    public static DownloadChapterAdapter getAdapter(ChapterActivity activity) {
        return activity.adapter;
    }

    public static ComicInfoBean getComicInfo(ChapterActivity activity) {
        return activity.comicInfoBean;
    }

    public static String getTAG() {
        return TAG;
    }

    /**
     * Stores the new bound flag and returns the stored value.
     */
    public static Boolean setServiceBound(ChapterActivity activity, Boolean serviceBound) {
        activity.isServiceBound = serviceBound;
        return activity.isServiceBound;
    }

    public static void launchForResult(Activity activity, ComicShelfBean shelfBean) {
        Intent intent = new Intent(activity, ChapterActivity.class);
        intent.putExtra("comic_shelf", shelfBean);
        activity.startActivityForResult(intent, REQUEST_CODE_CHAPTER_LIST);
    }


    /**
     * Touch selection for the grid. A quick tap toggles one item. Holding an item for 100 ms
     * toggles it and turns the gesture into a drag that toggles each item the finger enters, until
     * the finger lifts.
     */
    public class ChapterItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * The position last pressed or toggled; it is -1 before the first press.
         */
        private int pressedPosition = -1;
        /**
         * Set by onLongPress and cleared on ACTION_UP in onTouchEvent. While it is true,
         * onInterceptTouchEvent claims the whole gesture.
         */
        private boolean longPressTriggered = false;// 标志位，避免重复触发

        /**
         * Also moves pressedPosition to the toggled item, which stops onTouchEvent from toggling
         * that same item again while the finger stays on it.
         */
        private void toggleItem(int position) {
            pressedPosition = position;
            getAdapter(ChapterActivity.this).getSwitcher(position).switchEnable();
            getAdapter(ChapterActivity.this).notifyItemChanged(position);
        }

        /**
         * Runs from the handler 100 ms after ACTION_DOWN, unless an ACTION_UP or a move onto
         * another item removed it first. Exceptions while toggling are printed and ignored.
         */
        private void onLongPress() {
            try {
                longPressTriggered = true; // 设置标志位为真
                toggleItem(pressedPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (longPressTriggered) {
                return true; // 拦截事件，避免重复处理
            }
            // A touch over an empty spot gives a position equal to RecyclerView.NO_POSITION in the
            // checks below.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            int position = rv.getChildAdapterPosition(child);

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers the pressed item and schedules the long press; nothing is
                    // scheduled over an empty spot.
                    pressedPosition = position;
                    if (position != RecyclerView.NO_POSITION) {
                        getHandler(ChapterActivity.this).postDelayed(this::onLongPress, 100);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting before 100 ms cancels the long press, and a release on the same item
                    // counts as a tap. Example: down on 5 and up on 5 toggles 5, while down on 5
                    // and up on 6 toggles nothing.
                    getHandler(ChapterActivity.this).removeCallbacksAndMessages(null);
                    if (position != RecyclerView.NO_POSITION && pressedPosition == position) {
                        // 执行切换操作
                        toggleItem(position);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving onto another item before the long press fires cancels it, so
                    // scrolling does not start a drag selection.
                    if (pressedPosition != position) {
                        getHandler(ChapterActivity.this).removeCallbacksAndMessages(null);
                    }
                    break;
            }
            // Returning false until the long press fires leaves ordinary scrolling to the
            // RecyclerView.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Receives events only after onInterceptTouchEvent has returned true, that is, during
            // a drag selection.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            int position = rv.getChildAdapterPosition(child);

            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (position != RecyclerView.NO_POSITION) {
                        // Toggles each newly entered item, and going back to an earlier item
                        // toggles it again. Example: a long press on 3 toggles 3, dragging to 4
                        // toggles 4, and dragging back to 3 toggles 3 back.
                        if (pressedPosition != position) {
                            toggleItem(position);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Ends the drag so that the next gesture starts again in
                    // onInterceptTouchEvent.
                    longPressTriggered = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


    /**
     * Splits the list into consecutive subList views of chunkSize items, where the last view may
     * be shorter. Returns null for a null or empty list or a chunkSize below 1. Example: 10 items
     * with chunkSize 4 give chunkCount (10+3)/4 = 3 and ranges 0-4, 4-8 and 8-10. The chunks are
     * views, so later changes to the list show through them.
     */
    private static List<List<Switcher<ChapterListBean>>> splitIntoChunks(List<Switcher<ChapterListBean>> list, int chunkSize) {
        if (list == null || list.size() == 0 || chunkSize < 1) {
            return null;
        }
        List<List<Switcher<ChapterListBean>>> chunks = new ArrayList<>();
        int size = list.size();
        int chunkCount = (size + chunkSize - 1) / chunkSize;  // 计算块数
        for (int i = 0; i < chunkCount; i++) {
            int start = i * chunkSize;
            int end = Math.min((i + 1) * chunkSize, size);
            chunks.add(list.subList(start, end));
        }

        return chunks;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chapter_list_view;
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this, mToolbar, "章节列表");
        // 禁用下拉刷新和上拉加载更多
        //是否启用上拉加载更多
        refreshLayout.setEnableLoadMore(false);
        //是否启用自动加载更多
        refreshLayout.setEnableAutoLoadMore(false);
        //是否启用下拉刷新功能
        refreshLayout.setEnableRefresh(false);
        //是否仿苹果越界效果开关
        refreshLayout.setEnableOverScrollDrag(false);

        // A 10 dp shadow radius converted to pixels, which is also used as the shadow's top
        // margin.
        int shadowLayoutRadius = (int) ScreenHelper.dp2px(ChapterActivity.this, 10.0F);
        mShadowLayout.setShadowColor(Color.parseColor("#333C3C5A"));
        mShadowLayout.setShadowRadius(shadowLayoutRadius);
        mShadowLayout.setShadowMargin(0, shadowLayoutRadius, 0, 0);

        // Read as a Parcelable, matching launchWithShelf and launchForResult. launch passes no
        // extra, which leads to the ObjectCache branch.
        shelfBean = getIntent().getParcelableExtra("comic_shelf");

        if (shelfBean == null) {
            // Without the extra, the book comes from ObjectCache under "comic_shelf_key"; a missing entry
            // there throws on the next line.
            shelfBean = (ComicShelfBean) ObjectCache.getInstance().get("comic_shelf_key");
            comicInfoBean = shelfBean.getComicInfoBean();
        } else {
            comicInfoBean = shelfBean.getComicInfoBean();
        }
        // Four items per row on screens at least 1080 wide and three otherwise, after subtracting
        // one 10 dp gap per column plus one. Example: a width of 1080 with dp2px returning 30
        // gives (1080 - 150) / 4 = 232 after integer division.
        if (ScreenHelper.getScreenWidth() >= 1080) {
            itemWidth = (ScreenHelper.getScreenWidth() - (int) ScreenHelper.dp2px(this, 10.0F) * 5) / 4;
        } else {
            itemWidth = (ScreenHelper.getScreenWidth() - (int) ScreenHelper.dp2px(this, 10.0F) * 4) / 3;
        }

        tvDonwloadChapter.setOnClickListener(this::onDownloadClick);
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // Needs shelfBean and comicInfoBean, which only initViews assigns.
        adapter = new DownloadChapterAdapter(this, comicInfoBean, buildSwitcherList());
        mRecyclerView.setLayoutManager(new GridLayoutManager(ChapterActivity.this, 4, GridLayoutManager.VERTICAL, false));
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(10);
        mRecyclerView.addOnItemTouchListener(touchListener);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(adapter);
    }

    //下载章节
    public void downloadChapters(List<ChapterListBean> allChapters, List<ChapterListBean> selectChapter) {
        // The work is deferred until the subscribe call below. The chain is tied to the activity
        // lifecycle by bindLifecycle, and its disposable is also added to disposables.
        Observable.create((ObservableOnSubscribe<ArrayList<Task>>) emitter -> {
                    saveChapters(selectChapter, allChapters, emitter);
                }).compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<ArrayList<Task>>() {
                    @Override
                    public void onNext(ArrayList<Task> taskList) {
                        // Event 23 carries the book and the new tasks to other subscribers before
                        // the service starts.
                        AppEventBus.getInstance().post(new AppEvent(23,
                                getComicInfo(ChapterActivity.this), taskList));
                        startDownloadService(taskList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions from saveChapters, including the one a null task list causes,
                        // end up here as a toast showing their message.
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        ChapterActivity.this.disposables.add(d);
                    }
                });
    }

    /**
     * 检查章节是否已下载。
     *
     * @return 如果对应的下载任务存在，返回 true；否则返回 false。
     */
    public boolean isChapterDownloaded(ChapterListBean bean) {
        // 从下载管理器中获取该漫画的章节任务
        List<Task> tasks = DownloadManager.getInstance().getTasks(comicInfoBean.getNoteUrl());
        // 检查下载管理器中是否已存在对应的下载任务
        if (tasks != null && tasks.size() > 0) {
            // Tasks are matched on durChapterUrl alone. A null or empty task list for the book
            // means the chapter counts as not downloaded.
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).getDurChapterUrl().equals(bean.getDurChapterUrl())){
                    return true;
                }
            }
        }
        return false;
    }

    // 在Activity中处理返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the all-files access request. The selection is rebuilt from the switchers
        // because onDownloadClick does not keep its list.
        if (requestCode == REQUEST_CODE_MANAGE_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                List<ChapterListBean> selectChapter = new ArrayList<>();
                if (adapter != null) {
                    for (Switcher<ChapterListBean> chapterSwitcher : adapter.getSwitchers()) {
                        if (!chapterSwitcher.getElement().isDownload() && chapterSwitcher.isEnable()) {
                            selectChapter.add(chapterSwitcher.getElement());
                        }
                    }
                }
                // An empty selection starts nothing and shows no toast.
                if (!selectChapter.isEmpty()) {
                    downloadChapters(comicInfoBean.getChapterList(), selectChapter);
                }
            } else {
                ToastUtils.show("请开启存储权限！");
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chapter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unbinds only when the service is running and serviceConnection has reported a
        // connection.
        if (isDownloadServiceRunning() && isServiceBound) {
            unbindService(serviceConnection);
        }
        AppEventBus.getInstance().clearSticky();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        List<Switcher<ChapterListBean>> enableList;
        switch (item.getItemId()) {
            case R.id.chapter_sort: {
                adapter.reverseOrder();
            }
            break;

            // Select-all toggle: if no switcher is enabled, all are enabled; otherwise all are
            // disabled. Downloaded chapters start enabled, so on a book with any downloaded
            // chapter the first press clears everything. Example: with 3 of 20 enabled, one press
            // disables all 20 and a second press enables all 20.
            case R.id.chapter_all: {
                enableList = new ArrayList<>();
                for (Switcher<ChapterListBean> chapterSwitcher1 : adapter.getSwitchers()) {
                    if (chapterSwitcher1.isEnable()) {
                        enableList.add(chapterSwitcher1);
                    }
                }
                if (enableList.size() == 0) {
                    for (Switcher<ChapterListBean> chapterSwitcher : adapter.getSwitchers()) {
                        chapterSwitcher.setEnable(true);
                    }
                } else if (enableList.size() > 0 && enableList.size() <= adapter.getItemCount()) {
                    for (Switcher<ChapterListBean> chapterSwitcher : adapter.getSwitchers()) {
                        chapterSwitcher.setEnable(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            break;

            case android.R.id.home:
                finish();
                break;
        }
        // Every case, including home, still returns the result of super.
        return super.onOptionsItemSelected(item);
    }

    /***
     * 开始下载
     */
    public void startDownloadService(ArrayList<Task> taskList) {
        // Starts the foreground service, binds it, marks the chapters, shows a toast, finishes
        // this screen, opens DownloadTaskActivity and then notifies RefreshAllBookMessageSubject.
        // An exception stops the later steps and is caught below without a toast.
        try {
            Intent intent = DownloadService.buildIntent(ChapterActivity.this, taskList);
            ContextCompat.startForegroundService(ChapterActivity.this,intent);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            markDownloadedChapters(taskList);
            ToastUtils.show("已添加至下载列表");
            // finish only schedules this activity's destruction, so it can still start
            // DownloadTaskActivity on the next line.
            finish();
            //跳转至下载列表页面
            DownloadTaskActivity.start(this, comicInfoBean.getName(), shelfBean.getNoteUrl());
            RefreshAllBookMessageSubject.getInstance().notifyChanged();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
