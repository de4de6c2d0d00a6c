/*
 * Shows a bottom-anchored action menu for one bookshelf entry, opened from a BookShelfFragment,
 * with actions to switch the shelf layout, change the comic's source, clear the shelf or the
 * entry's group, open chapter download, remove the entry, manage groups and move the entry to
 * another group. onCreate inflates and binds the layout, then initButtomSheet and initData read
 * shelfBean to fill in the name and to load the entry's group record, groupId and layout mode.
 * switchMode, clearShelf and selectBookShelfGroup then reuse that state. Deletions run on the disk
 * executor, and each deletion path ends by calling RefreshAllBookMessageSubject.notifyChanged on
 * the main thread.
 */
package com.zenvetix.cospa.widget.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;
import android.support.v4.BaseObserver;
import android.support.v4.RefreshAllBookMessageSubject;
import android.support.v4.ObjectCache;
import android.support.v4.RxLifecycleUtils;
import io.reactivex.disposables.CompositeDisposable;
import android.support.v4.RxSchedulers;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.ChapterActivity;
import com.zenvetix.cospa.activity.ComicDetailActivity;
import com.zenvetix.cospa.activity.ComicGroupManagerActivity;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.fragment.BookShelfFragment;
import com.zenvetix.cospa.utils.AppExecutors;
import com.zenvetix.cospa.utils.DialogTool;
import com.zenvetix.cospa.widget.ChangeSourceDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OptionsMenuDialog extends Dialog implements View.OnClickListener {

    /**
     * Starts as an empty CompositeDisposable. The clear-all pipeline in clearShelf replaces it
     * with its own subscription, then disposes it and sets it to null once that pipeline finishes
     * or fails.
     */
    public Disposable disposable = new CompositeDisposable();
    private View mView;
    @BindView(R.id.tv_comic_name)
    public TextView tvComicName;
    @BindView(R.id.iv_mode_image)
    public ImageView ivModeImage;
    @BindView(R.id.tv_clear_shelf)
    public LinearLayout tvClearShelf;
    @BindView(R.id.tv_change_source)
    public LinearLayout tvChangeSource;
    @BindView(R.id.tv_download_comic)
    public LinearLayout tvDownloadComic;
    @BindView(R.id.tv_delete_comic)
    public LinearLayout tvDeleteComic;
    @BindView(R.id.tv_manager_comic)
    public LinearLayout tvManagerComic;
    @BindView(R.id.tv_move_comic)
    public LinearLayout tvMoveComic;

    private ComicShelfBean shelfBean;
    private ComicShelfGroupBean shelfGroupBean;
    /**
     * The hosting fragment. It starts activities, including the result-returning group manager,
     * and performs the actual layout switch.
     */
    private BookShelfFragment mContext;
    private BaseActivity mActivity;
    /**
     * Current layout mode, loaded again each time initData or switchMode runs, from the group
     * record or the global preference.
     */
    private int mShelfMode;
    /**
     * Copy of the entry's group id taken in initData. A value above zero means the entry is in a
     * group, and every branch that checks it also expects shelfGroupBean to be present.
     */
    private long groupId;  //书架组id

    /**
     * Takes the dialog context from the fragment and casts its activity to BaseActivity, so the
     * fragment must be attached to such an activity when this runs.
     */
    public OptionsMenuDialog(BookShelfFragment context) {
        super(context.getContext(), R.style.MyDialog);
        this.mContext = context;
        this.mActivity = (BaseActivity) context.getActivity();
    }

    /**
     * Same as the one-argument constructor, and also stores the shelf entry that every menu action
     * works on.
     */
    public OptionsMenuDialog(BookShelfFragment context, ComicShelfBean shelfBean) {
        super(context.getContext(), R.style.MyDialog);
        this.mContext = context;
        this.mActivity = (BaseActivity) context.getActivity();
        this.shelfBean = shelfBean;
    }

    /**
     * Finds a search record by the entry's note URL, or else builds one from the entry's
     * ComicInfoBean, then opens ChangeSourceDialog with it. Picking a source opens
     * ComicDetailActivity as a non-local comic. With no record and no info bean, or with an empty
     * name, it returns quietly and leaves the menu open.
     */
    private void changeSource() {
        SearchComicBean bean = DatabaseHelper.getInstance().findSearchComic(shelfBean.getNoteUrl());
        if (bean == null) {
            ComicInfoBean comicInfoBean = shelfBean.getComicInfoBean();
            if (comicInfoBean != null) {
                bean = new SearchComicBean();
                bean.setAuthor(comicInfoBean.getAuthor());
                bean.setCoverUrl(comicInfoBean.getCoverUrl());
                bean.setIntroduce(comicInfoBean.getIntroduce());
                bean.setName(comicInfoBean.getName());
                bean.setKind(comicInfoBean.getKind());
                bean.setNoteUrl(comicInfoBean.getNoteUrl());
                bean.setOrigin(comicInfoBean.getOrigin());
                bean.setTag(comicInfoBean.getTag());
            }
        }

        if (bean == null || TextUtils.isEmpty(bean.getName())) return;
        dismiss();
        // Works out the theme passed to ChangeSourceDialog as 1 for dark and 0 for light. For
        // example, with "systemMode" true and the device in night mode, isDarkTheme is true and 1
        // is passed; with "systemMode" false, only the "nightTheme" preference counts.
        boolean systemMode = PreferenceHelper.getInstance(mActivity).getBoolean("systemMode", false);
        int mMode = CartoonApplication.getAppContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isDarkTheme = systemMode ? mMode == Configuration.UI_MODE_NIGHT_YES : PreferenceHelper.getInstance(mActivity).getBoolean("nightTheme", false);
        ChangeSourceDialog changeSourceDialog = new ChangeSourceDialog(mActivity, isDarkTheme ? 1 : 0, bean);
        changeSourceDialog.setOnChooseOriginListener(data -> {
            changeSourceDialog.dismiss();
            dismiss();
            Intent intent = new Intent(mActivity, ComicDetailActivity.class);
            intent.putExtra("isLocal", false);
            intent.putExtra("SearchComic", data);
            mContext.startActivity(intent);
        });
        changeSourceDialog.show();
    }

    /**
     * Clears only the entry's group when it has one, using that group's sortId, and otherwise
     * clears the whole shelf through clearAll. Either way, listeners are notified through
     * RefreshAllBookMessageSubject afterwards.
     */
    private void clearShelf() {
        // Recreates the holder after an earlier clear-all has disposed it and set it to null.
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }

        long groupId = shelfBean.getGroupId();
        if (groupId > 0) {
            ComicShelfRepository.observeShelfSorted(groupId, shelfGroupBean.getSortId())
                    .compose(RxSchedulers::ioToMain)
                    .as(RxLifecycleUtils.bindLifecycle(mActivity))
                    .subscribe(new BaseObserver<List<ComicShelfBean>>() {
                        @Override
                        public void onNext(List<ComicShelfBean> shelfBeans) {
                            // Each removal is queued separately on the disk executor. The refresh
                            // below is queued after them, so it sees the group emptied.
                            for (ComicShelfBean shelfBean : shelfBeans) {
                                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ComicShelfRepository.deleteShelfBook(shelfBean);
                                    }
                                });
                            }
                            AppExecutors.getInstance().diskIO().execute(() -> AppExecutors.getInstance().mainThread().execute(RefreshAllBookMessageSubject.getInstance()::notifyChanged));
                        }
                    });
        } else {
            // clearAll runs on the single-thread scheduler. One true is emitted and then
            // completion, so onNext runs once on the main thread.
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                ComicShelfRepository.clearAll();
                emitter.onNext(true);
                emitter.onComplete();
            }).subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(RxLifecycleUtils.bindLifecycle(mActivity))
                    .subscribe(new BaseObserver<Boolean>() {
                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show("书架清空失败");
                            dismiss();
                            // Disposing and setting the field to null lets the next clearShelf
                            // call start from a new holder.
                            if (OptionsMenuDialog.this.disposable != null && !OptionsMenuDialog.this.disposable.isDisposed()) {
                                OptionsMenuDialog.this.disposable.dispose();
                                OptionsMenuDialog.this.disposable = null;
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Replaces the CompositeDisposable with this subscription, so that
                            // onNext and onError dispose exactly this pipeline.
                            OptionsMenuDialog.this.disposable = d;
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            RefreshAllBookMessageSubject.getInstance().notifyChanged();
                            dismiss();
                            if (OptionsMenuDialog.this.disposable != null && !OptionsMenuDialog.this.disposable.isDisposed()) {
                                OptionsMenuDialog.this.disposable.dispose();
                                OptionsMenuDialog.this.disposable = null;
                            }
                        }
                    });
        }
    }

    /**
     * Closes this menu before asking for confirmation. Only onConfirm acts: it deletes the entry
     * on the disk executor and then refreshes, while back and cancel do nothing. With no entry
     * nothing happens.
     */
    private void deleteComic() {
        if (shelfBean != null) {
            dismiss();
            ComicInfoBean comicInfoBean = shelfBean.getComicInfoBean();
            // The prompt names the comic, so the entry's ComicInfoBean must not be null here.
            DialogTool.ContentOptions options = new DialogTool.ContentOptions("温馨提示", null, "是否将 " + comicInfoBean.getName() + " 移除书架？");
            DialogTool.ButtonOptions buttonOptions = new DialogTool.ButtonOptions("确认", "取消");
            DialogTool.showDialog(mActivity, options, buttonOptions, new DialogTool.DialogOptCb() {
                @Override
                public void onConfirm() {
                    AppExecutors earch = AppExecutors.getInstance();
                    earch.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Removal runs on the disk executor. The refresh on the next line is
                            // queued behind it.
                            ComicShelfRepository.deleteShelfBook(shelfBean);
                        }
                    });
                    earch.diskIO().execute(() -> earch.mainThread().execute(RefreshAllBookMessageSubject.getInstance()::notifyChanged));
                }

                @Override
                public void onBack() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * ChapterActivity.launch takes only the activity, so the entry is handed over through the
     * shared object cache under "comic_shelf_key" before launching.
     */
    private void downloadComic() {
        if (shelfBean != null) {
            ObjectCache.getInstance()
                    .put("comic_shelf_key", shelfBean);
            ChapterActivity.launch(mActivity);
            dismiss();
        }
    }

    /**
     * Shows the comic's name, lets outside taps cancel the menu, and pins the window to the bottom
     * at full width and content height, with the share animation.
     */
    private void initButtomSheet() {
        ComicInfoBean query = shelfBean.getComicInfoBean();
        tvComicName.setText(query.getName());
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    /**
     * Registers this dialog as the click handler for all seven action views, then loads the group
     * state that later actions reuse.
     */
    private void initData() {
        ivModeImage.setOnClickListener(this);
        tvClearShelf.setOnClickListener(this);
        tvChangeSource.setOnClickListener(this);
        tvDownloadComic.setOnClickListener(this);
        tvDeleteComic.setOnClickListener(this);
        tvManagerComic.setOnClickListener(this);
        tvMoveComic.setOnClickListener(this);
        // Loaded once here and reused by switchMode, clearShelf and selectBookShelfGroup, which do
        // not query it again.
        shelfGroupBean = ComicShelfRepository.getGroupOf(shelfBean);
        groupId = shelfBean.getGroupId();
        // A grouped entry takes its layout mode from the group record. An ungrouped one takes it
        // from the global "shelf_mode_key" preference, which defaults to the list mode.
        if (groupId > 0) {
            mShelfMode = shelfGroupBean.getViewId();
        } else {
            mShelfMode = PreferenceHelper.getInstance(mActivity).getInt("shelf_mode_key", CartoonApplication.SHELF_MODE_LIST);
        }
        // The icon shows the mode a tap would switch to. The list mode shows the grid icon.
        if (mShelfMode == CartoonApplication.SHELF_MODE_LIST) {
            ivModeImage.setImageResource(R.drawable.ic_mode_grid);
        } else ivModeImage.setImageResource(R.drawable.ic_mode_list);
    }

    /**
     * Reads the mode before asking the fragment to switch, from the same source that initData
     * uses. Both branches call switchViewMode, and only the icon differs: list mode sets the list
     * icon here, the reverse of the pairing in initData. For example, an ungrouped entry whose
     * preference is list mode gets ic_mode_list, then the fragment switches.
     */
    private void switchMode() {
        if (groupId > 0) {
            mShelfMode = shelfGroupBean.getViewId();
        } else {
            mShelfMode = PreferenceHelper.getInstance(mActivity).getInt("shelf_mode_key", CartoonApplication.SHELF_MODE_LIST);
        }
        if (mShelfMode == CartoonApplication.SHELF_MODE_LIST) {
            ivModeImage.setImageResource(R.drawable.ic_mode_list);
            mContext.switchViewMode();
        } else {
            ivModeImage.setImageResource(R.drawable.ic_mode_grid);
            mContext.switchViewMode();
        }
    }

    /**
     * Moves the entry into the chosen group through the repository; this method itself sends no
     * refresh.
     */
    public void addBookshelf(ComicShelfGroupBean groupBean) {
        ComicShelfRepository.moveShelfBookToGroup(shelfBean, groupBean);
    }

    @Override
    public void onClick(View v) {
        // Each action view maps to one handler. Some handlers dismiss the menu themselves and
        // others leave it open, as in changeSource when there is no usable record.
        switch (v.getId()) {
            //切换模式
            case R.id.iv_mode_image:
                switchMode();
                break;
            case R.id.tv_change_source:
                changeSource();
                break;
            case R.id.tv_clear_shelf:
                // The confirmation is built on the activity, not on this dialog, so it still shows
                // after the menu is dismissed below. clearShelf runs only when the positive button
                // is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                        .setTitle("温馨提示")
                        .setMessage("是否删除所有漫画？")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton("确定", (dialog, which) -> {
                            clearShelf();
                        });
                builder.show();
                dismiss();
                break;
            case R.id.tv_download_comic:
                downloadComic();
                break;
            case R.id.tv_delete_comic:
                deleteComic();
                break;
            case R.id.tv_manager_comic:
                // Passes the fragment so the group manager's result goes back to it, together with
                // the entry's group id.
                ComicGroupManagerActivity.startForResult(mContext, groupId);
                dismiss();
                break;
            case R.id.tv_move_comic:
                selectBookShelfGroup();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = LayoutInflater.from(mActivity).inflate(R.layout.options_menu_dialog_view, null, false);
        setContentView(mView);
        ButterKnife.bind(this, mView);
        initButtomSheet();
        initData();
    }

    /**
     * Offers every group except the entry's current one in a checkable list, and moves the entry
     * into the one that is checked. If there are no groups, or getAllShelfGroups returns null, no
     * dialog is shown.
     */
    public void selectBookShelfGroup() {

        List<ComicShelfGroupBean> shelfGroupBeans = ComicShelfRepository.getAllShelfGroups();
        long groupId = shelfBean.getGroupId();
        List<String> list = new ArrayList<>();
        List<ComicShelfGroupBean> shelfGroupBeanList = new ArrayList<>();
        if (shelfGroupBeans != null && shelfGroupBeans.size() > 0) {
            for (int i = 0; i < shelfGroupBeans.size(); i++) {
                ComicShelfGroupBean groupBean = shelfGroupBeans.get(i);
                // The current group loaded in initData. When it is null, every group is listed.
                ComicShelfGroupBean original = shelfGroupBean;  //原分组信息
                if (original != null) {
                    if (original.getId() != groupBean.getId()) {
                        list.add(groupBean.getGroupName());
                        shelfGroupBeanList.add(groupBean);
                    }
                } else {
                    list.add(groupBean.getGroupName());
                    shelfGroupBeanList.add(groupBean);
                }
            }
            // Labels are kept in the same order as shelfGroupBeanList, so an item index maps
            // directly to its group. For example, groups A(1), B(2), C(3) with the entry in B give
            // [A, C], and index 1 is C.
            final String[] items = list.toArray(new String[list.size()]);
            final QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(mActivity);
            builder.setTitle("选择书架");
            builder.addItems(items, (dialog, which) -> {
                // Uses the builder's checked index rather than the clicked position to pick the
                // target group.
                ComicShelfGroupBean cartoonDistributionBean = shelfGroupBeanList.get(builder.getCheckedIndex());
                addBookshelf(cartoonDistributionBean);
                dialog.dismiss();
            });
            if (groupId > 0) {
                // Pre-checks the listed item whose id matches the entry's group, when it is listed.
                for (int i = 0; i < shelfGroupBeanList.size(); i++) {
                    if (shelfGroupBeanList.get(i).getId() == groupId) {
                        builder.setCheckedIndex(i);
                        break;
                    }
                }
            }
            builder.show();
        }
    }
}
