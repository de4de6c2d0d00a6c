/*
 * Shows one comic's detail page: cover, title, author, tags, introduction and chapter list, plus
 * buttons to read, add to or remove from the shelf, and switch source. Local mode watches the
 * stored shelf entry for a noteUrl; the other mode starts from a cached shelf object or a search
 * result. Both modes can refresh through ComicModel's chain, which fetches the info and then the
 * chapter list. comicShelf is the working copy that the header, the chapter adapters, the click
 * handlers and the reader launch all read and change. inShelf, shelfFromDb and the labels of the
 * two shelf buttons record whether and how the comic is stored. Shelf saves and removals through
 * ComicShelfRepository are followed by RefreshBookDetailMessageSubject and
 * RefreshAllBookMessageSubject notifications, and the reader is opened by putting the shelf and
 * the chapter into ObjectCache under fresh keys.
 */
package com.zenvetix.cospa.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.IPresenter;
import android.support.v4.LogUtils;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;
import android.support.v4.BaseObserver;
import rx.schedulers.Schedulers;
import android.support.v4.NetworkUtils;
import android.support.v4.RefreshAllBookMessageSubject;
import android.support.v4.ObjectCache;
import android.support.v4.RefreshBookDetailMessageSubject;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.DrawableUtils;
import android.support.v4.ScreenHelper;
import android.support.v4.RxSchedulers;
import android.support.v4.StatusBarUtils;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.ChapterGridAdapter;
import com.zenvetix.cospa.adapter.ChapterListTreeAdapter;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.ComicInfoBeanDao;
import com.zenvetix.cospa.dao.ComicSourceBeanDao;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.event.RefreshBookDetailMessageObserver;
import com.zenvetix.cospa.model.ComicModel;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.DialogTool;
import com.zenvetix.cospa.utils.ComicUtils;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.utils.AppExecutors;
import com.zenvetix.cospa.utils.ImageLoader;
import com.zenvetix.cospa.widget.ChangeSourceDialog;
import com.zenvetix.cospa.widget.ListTree;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import rx.functions.Action1;

/**
 * Acts as the single click listener for every tap target wired in initViews. It also receives
 * shelf updates broadcast through RefreshBookDetailMessageSubject, from its registration in
 * initViews until it unregisters in onDestroy.
 */
public class ComicDetailActivity extends BaseActivity implements View.OnClickListener, RefreshBookDetailMessageObserver {
    /**
     * Views are injected by ButterKnife from the layout returned by getLayoutId. tvRange is an
     * image button that cycles the chapter layout, tvAsc toggles the sort label, and tvComicName
     * is used as the change-source button, because updateDetails sets its text to 换源.
     */
    @BindView(R.id.tv_range)
    public ImageView tvRange;
    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.contentView)
    public RelativeLayout contentView;
    @BindView(R.id.iv_cover)
    public ImageView ivCover;
    @BindView(R.id.tv_comic_name)
    public AppCompatTextView tvComicName;
    @BindView(R.id.tv_description)
    public TextView tvDescription;
    @BindView(R.id.tv_add_bookshelf)
    public AppCompatTextView tvAddBookshelf;
    @BindView(R.id.tv_read)
    public AppCompatTextView tvRead;
    @BindView(R.id.tv_count)
    public TextView tvCount;
    @BindView(R.id.abl_details)
    public AppBarLayout ablDetails;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mIndicatorView)
    public AVLoadingIndicatorView mIndicatorView;
    @BindView(R.id.error_view)
    public RelativeLayout error_view;
    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;
    @BindView(R.id.tv_retry)
    public TextView tvRetry;
    @BindView(R.id.tv_author_detail)
    public TextView tvAuthor;
    @BindView(R.id.tv_label)
    public TextView tvLabel;
    @BindView(R.id.tv_state)
    public TextView tvState;
    @BindView(R.id.tv_asc)
    public TextView tvAsc;

    private static final String TAG = ComicDetailActivity.class.getSimpleName() ;
    /**
     * Whether comicShelf matches the stored shelf row. It decides whether tv_add_bookshelf offers
     * removal, behind a confirm dialog, or adding. It is updated by updateDetails,
     * onRefreshBookDetailMessage and every add or remove path.
     */
    private boolean inShelf = false;
    /**
     * The stored shelf entry for the current noteUrl, read through
     * ComicShelfRepository.getShelfBook. The continue-reading branch of tv_read opens the reader
     * from this object, not from comicShelf, so stored progress is what resumes.
     */
    private ComicShelfBean shelfFromDb = null;
    /**
     * The chapter list taken from the current shelf entry; onDestroy clears it and drops the
     * reference.
     */
    private List<ChapterListBean> chapterList;
    private ComicInfoBean comicInfo;

    /**
     * The comic in search-result form. The change-source dialog needs it, and tv_comic_name does
     * nothing without a name, so it is built from comicInfo whenever the intent did not supply
     * one.
     */
    private SearchComicBean searchComic;
    /**
     * The working shelf entry shown on the page. Network results, database emissions and
     * broadcasts replace it, and the chapter handlers write the tapped chapter into it as
     * progress.
     */
    private ComicShelfBean comicShelf;

    private boolean isLocal;
    private Intent intent;

    private ChangeSourceDialog changeSourceDialog;
    /**
     * Progress snapshot taken by the refresh menu item before the cached info row is deleted.
     * After the reload, the database and network callbacks copy it back onto the fresh comicShelf,
     * but only when both chapter names are non-empty and the reloaded tag still equals sourceTag,
     * so progress is not copied onto a different source.
     */
    private String sourceTag;
    private String durChapterName;
    private String lastChapterName;
    private Integer durChapter = 0;
    private Integer durChapterPage;

    /**
     * True only when the comic's source defines a non-empty ruleChapterParentId. Tree mode is
     * offered only then, and a stored tree preference falls back to grid otherwise.
     */
    private boolean parentChapterEnabled = false;
    /**
     * The current chapter layout. It is read from the chapter_mode_key preference and written back
     * each time tv_range cycles it.
     */
    private int chapterMode = MODE_GRID;

    /**
     * Layout codes stored under chapter_mode_key. They are also passed to
     * ChapterGridAdapter.setTextMode, so grid and list share one adapter class and differ in text
     * mode and span count (4 against 1).
     */
    private static final int MODE_GRID = 0;
    private static final int MODE_LIST = 1;
    private static final int MODE_TREE = 2;
    /**
     * Toggled between 100001 and 100002 by tv_asc. With 100001 updateSortText shows the 正序 label,
     * and with any other value it shows 倒序. The value is passed unchanged to the grid adapter's
     * sortChapters.
     */
    private int sortAscending = 100001;
    /**
     * Kept so that the grid-to-list switch in onClick can change the text mode and span count in
     * place; refreshChapterView replaces both objects with new ones.
     */
    private ChapterGridAdapter gridAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * The tree adapter and its click callback, used only in MODE_TREE.
     */
    private ChapterListTreeAdapter treeAdapter;
    private ChapterListTreeAdapter.onClickCallBack treeClickCallback;

    /**
     * Opens the non-local detail page for a search result. initData uses the parcelable stored
     * under SearchComic only when ObjectCache holds no comic_shelf_key entry, and then always
     * loads from the network.
     */
    public static void startBySearchComic(Context context, boolean isLocal, SearchComicBean searchComicBean) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        intent.putExtra("isLocal", isLocal);
        intent.putExtra("SearchComic", searchComicBean);
        context.startActivity(intent);
    }

    /**
     * 通过 noteUrl 跳转到漫画详情页
     */
    public static void startByNoteUrl(Context context, boolean isLocal, String noteUrl) {
        // In local mode initData observes the shelf entry stored under this noteUrl, not a search
        // result.
        Intent intent = new Intent(context, ComicDetailActivity.class);
        intent.putExtra("isLocal", isLocal);
        intent.putExtra("noteUrl", noteUrl);
        context.startActivity(intent);
    }

    /**
     * The page has three visible states that exclude each other: content, the loading indicator,
     * or the error view with a message. tv_retry inside the error view runs initData again.
     */
    public void showContent() {
        error_view.setVisibility(View.GONE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void showError(String msg) {
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        tvErrorView.setText(msg);
    }

    public void showLoading() {
        error_view.setVisibility(View.GONE);
        mIndicatorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    /**
     * Fills the header from comicInfoBean, but takes the title, introduction and author from
     * comicShelf's own info. It then sets the shelf buttons by comparing comicShelf with the
     * stored row for the same noteUrl. Any exception is printed and swallowed, so the views set
     * before it keep their new values and the rest keep their previous ones.
     */
    public void updateDetails(ComicInfoBean comicInfoBean) {
        try {
            // The cover is requested at full screen width by 220dp converted to pixels; for
            // example 220dp becomes 660px at a density of 3.
            int heightPixels = (int) ScreenHelper.dp2px(this, 220.0F);

            // The source found by tag supplies the default user agent and, when present, a cover
            // decoder rule; with no source the decoder argument is null.
            ComicSourceBean comicSourceBean = ComicSourceModel.getComicSource(comicShelf.getTag());

            if (comicShelf != null) {
                // The cover request header comes from the shelf entry when there is one, and
                // otherwise from the search result.
                ImageLoader.loadResizedWithReferer(this, comicInfoBean.getCoverUrl(), ivCover, ScreenHelper.getScreenWidth(), heightPixels, comicShelf.getCoverHeader(), AnalyzeHeaders.getDefaultUserAgent(comicSourceBean), comicSourceBean != null ? comicSourceBean.getRuleCoverDecoder() : null);
            } else {
                ImageLoader.loadResizedWithReferer(this, comicInfoBean.getCoverUrl(), ivCover, ScreenHelper.getScreenWidth(), heightPixels, searchComic.getCoverHeader(), AnalyzeHeaders.getDefaultUserAgent(comicSourceBean), comicSourceBean != null ? comicSourceBean.getRuleCoverDecoder() : null);
            }

            ToolbarHelper.setupToolbar(this, mToolbar,comicShelf.getComicInfoBean().getName());
            // Tapping the toolbar opens the comic's noteUrl page in the in-app web view, the same
            // as the to_comic_link menu item.
            mToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comicShelf != null) {
                        ComicInfoBean info = comicShelf.getComicInfoBean();
                        String comicName = info != null ? info.getName() : "";
                        WebViewActivity.startWebViewWithShelf(ComicDetailActivity.this, comicName, info.getNoteUrl(), true);
                    }
                }
            });

            // Shows the plain total count. When refreshChapterView runs after this method, it
            // replaces this text with the total-and-current form.
            tvCount.setText("全部章节（共" + comicInfoBean.getChapterList().size() + "个章节）");
            tvDescription.setText(comicShelf.getComicInfoBean().getIntroduce());
            tvAuthor.setText("作者：" + comicShelf.getComicInfoBean().getAuthor());
            // Tapping the author starts a search for that author; an empty author does nothing.
            tvAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (comicShelf != null) {
                        ComicInfoBean info = comicShelf.getComicInfoBean();
                        if (info != null && !TextUtils.isEmpty(info.getAuthor())) {
                            SearchComicActivity.start(ComicDetailActivity.this, info.getAuthor());
                        }
                    }
                }
            });

            // The origin tag and the kind tag are each hidden when their text is empty, so an
            // empty tag takes no space.
            if (!TextUtils.isEmpty(comicInfoBean.getOrigin())) {
                tvLabel.setVisibility(View.VISIBLE);
                tvLabel.setText(comicInfoBean.getOrigin());
            } else {
                tvLabel.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(comicInfoBean.getKind())) {
                tvState.setText(comicInfoBean.getKind());
                tvState.setVisibility(View.VISIBLE);
            } else {
                tvState.setVisibility(View.GONE);
            }

            StateListDrawable drawable = DrawableUtils.createStateDrawable(5);
            StateListDrawable drawable1 = DrawableUtils.createStateDrawable(5);

            tvLabel.setBackground(drawable);
            tvState.setBackground(drawable1);

            // Tapping the origin tag opens the source editor for the source looked up above, which
            // may be null.
            tvLabel.setOnClickListener(view -> openSourceEditor(comicSourceBean, view));
            tvComicName.setText("换源");

            // The comic counts as shelved only when a stored row exists and equals comicShelf. The
            // read button then shows 继续阅读 when the stored chapter or page is past zero; for
            // example durChapter 0 with durChapterPage 3 still shows 继续阅读.
            shelfFromDb = ComicShelfRepository.getShelfBook(comicInfoBean.getNoteUrl());

            if (shelfFromDb != null && comicShelf.equals(shelfFromDb)) {
                inShelf = true;
                tvAddBookshelf.setText("移除书架");
                if (shelfFromDb.getDurChapter() > 0 || shelfFromDb.getDurChapterPage() > 0) {
                    tvRead.setText("继续阅读");
                } else {
                    tvRead.setText("开始阅读");
                }
            } else {
                inShelf = false;
                tvAddBookshelf.setText("加入书架");
                tvRead.setText("开始阅读");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without doing anything when tvAsc is not bound. Both labels use the same ToolbarDark
     * colour; only the text follows sortAscending.
     */
    public void updateSortText() {
        if (tvAsc == null) {
            return;
        }
        if (sortAscending == 100001) {
            tvAsc.setText("正序⬇");
            tvAsc.setTextColor(getResources().getColor(R.color.ToolbarDark));
        } else {
            tvAsc.setText("倒序⬆");
            tvAsc.setTextColor(getResources().getColor(R.color.ToolbarDark));
        }
    }

    @Override
    public void onRefreshBookDetailMessage(ComicShelfBean bookShelfBean) {
        this.comicShelf = bookShelfBean;
        if (comicShelf == null) {
            return;
        }
        if (comicInfo != null) {
            shelfFromDb = ComicShelfRepository.getShelfBook(comicInfo.getNoteUrl());
            if (shelfFromDb != null && comicShelf.equals(shelfFromDb)) {
                inShelf = true;
                tvAddBookshelf.setText("移除书架");
                if (shelfFromDb.getDurChapter() > 0 || shelfFromDb.getDurChapterPage() > 0) {
                    tvRead.setText("继续阅读");
                } else {
                    tvRead.setText("开始阅读");
                }
            } else {
                inShelf = false;
                tvAddBookshelf.setText("加入书架");
                tvRead.setText("开始阅读");
            }

            // The source row is matched by comparing BookSourceUrl with the shelf tag. The
            // greenDAO RxJava 1 query runs on the io scheduler, and the result is posted to
            // AppExecutors' main-thread executor because the code that follows touches adapters.
            DatabaseManager.getInstance().getDaoSession().getComicSourceBeanDao().queryBuilder().where(ComicSourceBeanDao.Properties.BookSourceUrl.eq(comicShelf.getTag())).rx().unique().subscribeOn(Schedulers.io()).subscribe(new Action1<ComicSourceBean>() {
                @Override
                public void call(ComicSourceBean comicSource) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (comicSource != null) {
                                // A null source leaves parentChapterEnabled as it was.
                                parentChapterEnabled = comicSource.getRuleChapterParentId() != null && !comicSource.getRuleChapterParentId().isEmpty();
                            }

                            // The layout is read again from preferences, and a stored tree mode
                            // falls back to grid when the source has no parent-chapter rule.
                            chapterMode = PreferenceHelper.getInstance(ComicDetailActivity.this).getInt("chapter_mode_key", MODE_GRID);
                            if (chapterMode == MODE_TREE && !parentChapterEnabled) {
                                chapterMode = MODE_GRID;
                            }

                            switch (chapterMode) {
                                case MODE_GRID:
                                case MODE_LIST:
                                    // A missing adapter is created here but not attached to the
                                    // RecyclerView; only the highlighted chapter is changed.
                                    if (gridAdapter == null) {
                                        gridAdapter = new ChapterGridAdapter(ComicDetailActivity.this);
                                    }
                                    gridAdapter.setSelectedChapter(comicShelf.getChapter(comicShelf.getDurChapter()));
                                    break;
                                case MODE_TREE:
                                    if (treeAdapter == null) {
                                        treeAdapter = new ChapterListTreeAdapter(ComicDetailActivity.this, new ListTree());
                                    }
                                    treeAdapter.setCurrentChapter(comicShelf.getChapter(comicShelf.getDurChapter()));
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comic_detail_view;
    }

    @Override
    public void initData() {
        if (isLocal) {
            showLoading();
            // Local path: observes the stored entry for the intent's noteUrl on the io scheduler
            // and delivers results on the main thread, bound to the activity lifecycle; each
            // emission runs the steps below again.
            ComicShelfRepository.observeShelfItem(intent.getStringExtra("noteUrl")).compose(RxSchedulers::ioToMain).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<ComicShelfBean>() {
                @Override
                public void onNext(ComicShelfBean comicShelfBean) {
                    comicShelf = comicShelfBean;
                    if (comicShelf != null) {
                        // Copies the progress snapshot from the refresh menu item back onto the
                        // reloaded entry, but only when it belongs to the same source tag.
                        if (StringUtils.isNotEmpty(durChapterName) && StringUtils.isNotEmpty(lastChapterName)) {
                            if (comicShelf.getTag().equals(sourceTag)) {
                                comicShelf.setDurChapterName(durChapterName);
                                comicShelf.setLastChapterName(lastChapterName);
                                comicShelf.setDurChapter(durChapter);
                                comicShelf.setDurChapterPage(durChapterPage);
                            }
                        }
                        // The shelf entry is passed on to RefreshBookDetailMessageSubject and RefreshAllBookMessageSubject, in the same order used
                        // wherever the shelf changes.
                        RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
                        RefreshAllBookMessageSubject.getInstance().notifyChanged();
                        comicInfo = comicShelf.getComicInfoBean();
                        chapterList = comicShelf.getChapterList();

                        // A null source keeps the previous parentChapterEnabled value; the ternary
                        // below is the same non-empty check used elsewhere.
                        ComicSourceBean comicSourceBean = ComicSourceModel.getComicSource(comicShelf.getTag());
                        if (comicSourceBean != null) {
                            parentChapterEnabled = comicSourceBean.getRuleChapterParentId() == null || comicSourceBean.getRuleChapterParentId().isEmpty() ? false : true;
                        }
                        chapterMode = PreferenceHelper.getInstance(ComicDetailActivity.this).getInt("chapter_mode_key", MODE_GRID);

                        // The stored entry is shown as it is only when it has at least one chapter
                        // and its info has both a cover URL and a name; otherwise it is fetched
                        // again from the network.
                        if (chapterList != null && chapterList.size() > 0) {
                            if (comicInfo != null && !TextUtils.isEmpty(comicInfo.getCoverUrl()) && !TextUtils.isEmpty(comicInfo.getName())) {
                                // Builds searchComic from the stored info so that the name check
                                // in tv_comic_name passes and ChangeSourceDialog has data to
                                // search with.
                                if (searchComic == null) {
                                    searchComic = new SearchComicBean();
                                    searchComic.setAuthor(comicInfo.getAuthor());
                                    searchComic.setCoverUrl(comicInfo.getCoverUrl());
                                    searchComic.setIntroduce(comicInfo.getIntroduce());
                                    searchComic.setName(comicInfo.getName());
                                    searchComic.setKind(comicInfo.getKind());
                                    searchComic.setNoteUrl(comicInfo.getNoteUrl());
                                    searchComic.setOrigin(comicInfo.getOrigin());
                                    searchComic.setTag(comicInfo.getTag());
                                }
                                //更新详情
                                updateDetails(comicInfo);
                                //更新章节目录
                                refreshChapterView();
                                showContent();
                            } else {
                                //不完整的书籍直接刷新
                                loadComicFromNetwork();
                            }
                        } else {
                            loadComicFromNetwork();
                        }
                    } else {
                        // With no stored entry, the page loads from the network only when a
                        // connection exists; offline it stays on the loading indicator.
                        if (NetworkUtils.isNetworkConnected(ComicDetailActivity.this)) {
                            loadComicFromNetwork();
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // A database error gets the same handling: the network is tried only when
                    // connected.
                    if (NetworkUtils.isNetworkConnected(ComicDetailActivity.this)) {
                        loadComicFromNetwork();
                    }
                }
            });
        } else {
            showLoading();
            // A shelf object cached under comic_shelf_key takes precedence over the intent's
            // search result, which is converted through ComicUtils.toComicShelfBean.
            comicShelf = (ComicShelfBean) ObjectCache.getInstance().get("comic_shelf_key");
            if (comicShelf == null) {
                searchComic = intent.getParcelableExtra("SearchComic");
                comicShelf = ComicUtils.toComicShelfBean(searchComic);
            }

            if (comicShelf != null) {
                ComicSourceBean comicSourceBean = ComicSourceModel.getComicSource(comicShelf.getTag());
                if (comicSourceBean != null) {
                    parentChapterEnabled = comicSourceBean.getRuleChapterParentId() == null || comicSourceBean.getRuleChapterParentId().isEmpty() ? false : true;
                }
                chapterMode = PreferenceHelper.getInstance(ComicDetailActivity.this).getInt("chapter_mode_key", MODE_GRID);
            }

            // This path always refreshes from the network, using comicShelf as set above as the
            // request.
            loadComicFromNetwork();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_range:
                // Cycles the layout. Grid goes to list; list goes to tree when the source supports
                // parent chapters, and back to grid otherwise; tree goes to grid. Each step stores
                // the new mode under chapter_mode_key.
                switch (chapterMode){
                    case MODE_GRID:
                        chapterMode = MODE_LIST;
                        PreferenceHelper.getInstance(this).putInt("chapter_mode_key", chapterMode);

                        // Grid to list reuses the adapter and layout manager built by
                        // refreshChapterView and changes only the text mode and the span count,
                        // from 4 to 1.
                        tvRange.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_list));
                        gridAdapter.setTextMode(chapterMode);
                        gridLayoutManager.setSpanCount(1);
                        gridAdapter.notifyDataSetChanged();
                        break;

                    case MODE_LIST:
                        if (parentChapterEnabled) {
                            chapterMode = MODE_TREE;
                            PreferenceHelper.getInstance(this).putInt("chapter_mode_key", chapterMode);
                            // When comicShelf is unset, the tree is built asynchronously once the
                            // stored entry for the intent's noteUrl arrives. With no noteUrl,
                            // nothing changes except the stored preference.
                            if (comicShelf == null) {
                                comicShelf = (ComicShelfBean) ObjectCache.getInstance().get("comic_shelf_key");
                                if (comicShelf == null) {
                                    String noteUrl = intent.getStringExtra("noteUrl");
                                    if (noteUrl == null || noteUrl.isEmpty()) {
                                        return;
                                    }
                                    ComicShelfRepository.observeShelfItem(noteUrl).compose(RxSchedulers::ioToMain).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<ComicShelfBean>() {
                                        @Override
                                        public void onNext(ComicShelfBean bookShelfBean) {
                                            comicShelf = bookShelfBean;
                                            if (comicShelf != null) {
                                                tvRange.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_multi));
                                                mRecyclerView.setLayoutManager(new LinearLayoutManager(ComicDetailActivity.this));

                                                if (treeAdapter == null) {
                                                    ListTree tree = new ListTree();
                                                    treeAdapter = new ChapterListTreeAdapter(ComicDetailActivity.this, tree);
                                                    comicInfo = comicShelf.getComicInfoBean();
                                                    if (comicInfo != null) {
                                                        // Zero-based durChapter is shown plus one; for
                                                        // example 30 chapters with durChapter 4 gives
                                                        // （共30个章节）｜（第5章节）.
                                                        tvCount.setText(String.format("（共%s个章节）｜（第%s章节）", comicInfo.getChapterList().size(), comicShelf.getDurChapter() + 1));
                                                        treeAdapter.setCurrentChapter(comicShelf.getChapter(comicShelf.getDurChapter()));
                                                    }
                                                    updateSortText();
                                                    treeClickCallback = (bean, view, position) -> onTreeChapterSelected(bean, view, position);
                                                    treeAdapter.setClickListener(treeClickCallback);
                                                }
                                                // refresh and setCurrentChapter run on every switch,
                                                // even for a reused adapter, so the rows and the
                                                // highlight follow the latest comicShelf.
                                                treeAdapter.refresh(comicShelf.getChapterList());
                                                treeAdapter.setCurrentChapter(comicShelf.getChapter(comicShelf.getDurChapter()));
                                                mRecyclerView.setAdapter(treeAdapter);
                                            }
                                        }
                                    });
                                }
                                return;
                            }

                            // Tree mode uses a plain LinearLayoutManager, unlike the grid and list
                            // modes, which share gridLayoutManager.
                            tvRange.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_multi));
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

                            if (treeAdapter == null) {
                                ListTree tree = new ListTree();
                                treeAdapter = new ChapterListTreeAdapter(this, tree);
                                comicInfo = comicShelf.getComicInfoBean();
                                if (comicInfo != null) {
                                    tvCount.setText(String.format("（共%s个章节）｜（第%s章节）",
                                            comicInfo.getChapterList().size(),
                                            comicShelf.getDurChapter() + 1));
                                    treeAdapter.setCurrentChapter(comicShelf.getChapter(comicShelf.getDurChapter()));
                                }

                                //章节列表升降序
                                updateSortText();

                                // Tree taps in this branch go through onTreeChapterClick, which,
                                // like onTreeChapterSelected, forwards to openChapterBrowser.
                                treeClickCallback = (bean, view, position) -> onTreeChapterClick(bean, view, position);
                                treeAdapter.setClickListener(treeClickCallback);
                            }
                            treeAdapter.refresh(comicShelf.getChapterList());
                            treeAdapter.setCurrentChapter(comicShelf.getChapter(comicShelf.getDurChapter()));
                            mRecyclerView.setAdapter(treeAdapter);
                        } else {
                            // Without parent-chapter support, list returns to grid: text mode goes
                            // back to grid and the span count to 4 on the existing adapter.
                            chapterMode = MODE_GRID;
                            PreferenceHelper.getInstance(this).putInt("chapter_mode_key", chapterMode);

                            tvRange.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_grid));
                            gridAdapter.setTextMode(chapterMode);
                            gridLayoutManager.setSpanCount(4);
                            gridAdapter.notifyDataSetChanged();
                        }
                        break;

                    case MODE_TREE:
                        // Tree to grid stores MODE_GRID first, so a new grid adapter gets the grid
                        // text mode.
                        chapterMode = MODE_GRID;
                        PreferenceHelper.getInstance(this).putInt("chapter_mode_key", chapterMode);

                        if (comicShelf == null) {
                            comicShelf = (ComicShelfBean) ObjectCache.getInstance().get("comic_shelf_key");
                            if (comicShelf == null) {
                                String noteUrl = intent.getStringExtra("noteUrl");
                                if (noteUrl == null || noteUrl.isEmpty()) {
                                    return;
                                }
                                ComicShelfRepository.observeShelfItem(noteUrl).compose(RxSchedulers::ioToMain).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<ComicShelfBean>() {
                                    @Override
                                    public void onNext(ComicShelfBean bookShelfBean) {
                                        comicShelf = bookShelfBean;
                                        if (comicShelf != null) {
                                            tvRange.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_grid));
                                            if (gridAdapter == null) {
                                                gridAdapter = new ChapterGridAdapter(ComicDetailActivity.this);
                                                gridAdapter.setTextMode(chapterMode);
                                                comicInfo = comicShelf.getComicInfoBean();
                                                if (comicInfo != null) {
                                                    tvCount.setText(String.format("（共%s个章节）｜（第%s章节）",
                                                            comicInfo.getChapterList().size(),
                                                            comicShelf.getDurChapter() + 1));
                                                    gridAdapter.setSelectedChapter(comicShelf.getChapter(comicShelf.getDurChapter()));
                                                }
                                                updateSortText();
                                                gridAdapter.setOnItemClickListener(ComicDetailActivity.this::onGridChapterClick);
                                            }
                                            gridAdapter.refresh(comicShelf.getChapterList());
                                            gridAdapter.setSelectedChapter(comicShelf.getChapter(comicShelf.getDurChapter()));

                                            if (gridLayoutManager == null) {
                                                // The arguments are four spans, orientation 1
                                                // (vertical) and no reversed layout.
                                                gridLayoutManager = new GridLayoutManager(ComicDetailActivity.this, 4, 1, false);
                                            }
                                            gridAdapter.setTextMode(chapterMode);
                                            gridLayoutManager.setSpanCount(4);
                                            mRecyclerView.setLayoutManager(gridLayoutManager);
                                            mRecyclerView.setAdapter(gridAdapter);
                                        }
                                    }
                                });
                            }
                            return;
                        }

                        // This branch rebuilds or reuses the grid adapter and then attaches both
                        // the adapter and gridLayoutManager, because in tree mode the RecyclerView
                        // was using a different manager and adapter.
                        tvRange.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_grid));

                        if (gridAdapter == null) {
                            gridAdapter = new ChapterGridAdapter(this);
                            gridAdapter.setTextMode(chapterMode);
                            comicInfo = comicShelf.getComicInfoBean();
                            if (comicInfo != null) {
                                tvCount.setText(String.format("（共%s个章节）｜（第%s章节）",
                                        comicInfo.getChapterList().size(),
                                        comicShelf.getDurChapter() + 1));
                                gridAdapter.setSelectedChapter(comicShelf.getChapter(comicShelf.getDurChapter()));
                            }
                            updateSortText();
                            gridAdapter.setOnItemClickListener(ComicDetailActivity.this::onGridChapterPick);
                        }
                        gridAdapter.refresh(comicShelf.getChapterList());
                        gridAdapter.setSelectedChapter(comicShelf.getChapter(comicShelf.getDurChapter()));

                        if (gridLayoutManager == null) {
                            gridLayoutManager = new GridLayoutManager(this, 4, 1, false);
                        }
                        gridAdapter.setTextMode(chapterMode);
                        gridLayoutManager.setSpanCount(4);
                        mRecyclerView.setLayoutManager(gridLayoutManager);
                        mRecyclerView.setAdapter(gridAdapter);
                        break;
                }
                break;

            case R.id.tv_asc:
                // Flips between the two sort values. Only the grid adapter is re-sorted; the tree
                // adapter is not passed the value.
                if (sortAscending == 100001) {
                    sortAscending = 100002;
                    if (gridAdapter != null) {
                        gridAdapter.sortChapters(sortAscending);
                    }
                } else {
                    sortAscending = 100001;
                    if (gridAdapter != null) {
                        gridAdapter.sortChapters(sortAscending);
                    }
                }
                updateSortText();
                break;

            case R.id.tv_retry:
                // Retry repeats initData, taking the local or non-local path according to isLocal.
                initData();
                break;

            case R.id.tv_description: {
                // Shows the full introduction in a dialog that closes on an outside touch; all
                // three callbacks are empty.
                if (comicShelf != null && !TextUtils.isEmpty(comicShelf.getComicInfoBean().getIntroduce())) {
                    String introduce = comicShelf.getComicInfoBean().getIntroduce();
                    DialogTool.ContentOptions contentOptions = new DialogTool.ContentOptions(null, null, introduce);
                    DialogTool.ButtonOptions buttonOptions = new DialogTool.ButtonOptions(null, null);
                    buttonOptions.setCancelOnTouchOutside(true);
                    DialogTool.showDialog(this, contentOptions, buttonOptions, new DialogTool.DialogOptCb() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onBack() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
            }

            case R.id.tv_add_bookshelf: { //加入或移除书架
                // When the comic is shelved, removal needs confirmation; when it is not, the comic
                // is added, possibly through an overwrite prompt.
                if (inShelf) {
                    ComicInfoBean shelf = comicShelf.getComicInfoBean();
                    DialogTool.showDialog(this, new DialogTool.ContentOptions("温馨提示", null,
                                    "是否将" + shelf.getName() + "移除书架？"),
                            new DialogTool.ButtonOptions("确认", "取消"), new DialogTool.DialogOptCb() {
                                @Override
                                public void onConfirm() {
                                    // After deleting, the page keeps the in-memory comicShelf, so
                                    // the comic can be added again at once; the broadcast carries
                                    // the removed entry.
                                    ComicShelfRepository.deleteShelfBook(comicShelf);
                                    inShelf = false;
                                    tvAddBookshelf.setText("加入书架");
                                    tvRead.setText("开始阅读");
                                    RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
                                    RefreshAllBookMessageSubject.getInstance().notifyChanged();
                                }

                                @Override
                                public void onBack() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                } else {
                    // A shelved comic with the same name triggers an overwrite prompt. onConfirm
                    // reloads this comic from its stored search result and replaces every stored
                    // entry with that name (see syncGroupFromDb). onCancel opens the normal group
                    // picker without that replacement.
                    if (ComicShelfRepository.existsComicInfo(comicShelf.getComicInfoBean().getName())) {
                        DialogTool.showDialog(this, new DialogTool.ContentOptions("温馨提示", null,
                                        "是否覆盖书架中同名漫画？覆盖将不会记忆阅读进度"),
                                new DialogTool.ButtonOptions("覆盖", "取消"), new DialogTool.DialogOptCb() {
                                    @Override
                                    public void onCancel() {
                                        showAddToShelfDialog();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // findSearchComic may return null, in which case
                                        // loadSearchComic returns at once.
                                        SearchComicBean searchComicBean = DatabaseHelper.getInstance().findSearchComic(comicShelf.getNoteUrl());
                                        loadSearchComic(searchComicBean);
                                    }

                                    @Override
                                    public void onBack() {
                                    }
                                });
                    } else {
                        showAddToShelfDialog();
                    }
                }
                break;
            }

            case R.id.tv_comic_name: { //书名
                // The change-source dialog needs a named searchComic; it is filled by initData,
                // fillSearchComicFromInfo or the intent.
                if (searchComic == null || TextUtils.isEmpty(searchComic.getName())) {
                    return;
                }
                // When the systemMode preference is on, dark theme follows the system night mode;
                // otherwise it follows the app's own night-theme setting. The dialog receives 1
                // for dark and 0 for light.
                boolean isDarkTheme = PreferenceHelper.getInstance(this)
                        .getBoolean("systemMode", false) ? CartoonApplication.isSystemNightMode() : CartoonApplication.getInstance().isNightTheme();
                changeSourceDialog = new ChangeSourceDialog(this, isDarkTheme ? 1 : 0, searchComic);
                changeSourceDialog.setOnChooseOriginListener(searchComicBean -> restartWithSearchComic(searchComicBean));
                changeSourceDialog.show();
                break;
            }

            case R.id.tv_read:
                // The read button's label also serves as its state. 开始阅读 opens chapter 0 of
                // comicShelf at position 0; any other label resumes from the stored shelfFromDb at
                // its durChapter.
                if (tvRead.getText().equals("开始阅读")) {
                    List<ChapterListBean> chapterList = comicShelf.getChapterList();
                    if (chapterList != null && chapterList.size() > 0) {
                        // Both keys share the same time prefix but have different suffixes, so
                        // they stay distinct even within one millisecond; for example 123_chapter
                        // and 123_shelf.
                        String chapterKey = System.currentTimeMillis() + "_chapter";
                        String shelfKey = System.currentTimeMillis() + "_shelf";
                        ObjectCache.getInstance().put(shelfKey, comicShelf);
                        ChapterListBean chapter = chapterList.get(0);
                        ObjectCache.getInstance().put(chapterKey, chapter);
                        ChapterBrowseActivity.startAtPosition(this, chapterKey, shelfKey, 0);
                    } else {
                        ToastUtils.show("当前漫画无法获取章节，请换源！");
                    }
                } else {
                    if (shelfFromDb == null) {
                        ToastUtils.show("当前漫画无法获取章节，请换源！");
                        return;
                    } else {
                        if (shelfFromDb.getChapterList() != null && shelfFromDb.getChapterList().size() > 0) {
                            String chapterKey = System.currentTimeMillis() + "_chapter";
                            String shelfKey = System.currentTimeMillis() + "_shelf";
                            ObjectCache.getInstance().put(shelfKey, shelfFromDb);

                            // getChapterList with an index returns the chapter at the stored
                            // durChapter; start is called without a position, unlike
                            // startAtPosition.
                            ChapterListBean chapter = shelfFromDb.getChapterList(shelfFromDb.getDurChapter());
                            ObjectCache.getInstance().put(chapterKey, chapter);
                            ChapterBrowseActivity.start(this, chapterKey, shelfKey);
                        } else {
                            ToastUtils.show("当前漫画无法获取章节，请换源！");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Puts comicShelf into the given group with finalDate set to now, saves it and marks the page
     * as shelved. When the comic has no chapters it only shows a toast. The read label resets to
     * 开始阅读 whatever the stored progress.
     */
    public void addToGroup(ComicShelfGroupBean group) {
        List<ChapterListBean> chapterList = comicShelf.getChapterList();
        if (chapterList != null && chapterList.size() > 0) {
            // 设置到分组
            comicShelf.setGroupId(group.getId());
            comicShelf.setGroupBean(group);
            comicShelf.setFinalDate(System.currentTimeMillis());
            ComicShelfRepository.saveShelfBook(comicShelf);

            inShelf = true;
            tvAddBookshelf.setText("移除书架");
            tvRead.setText("开始阅读");
            RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
            RefreshAllBookMessageSubject.getInstance().notifyChanged();
        } else {
            ToastUtils.show("当前漫画无法获取章节，请换源！");
        }
    }

    /**
     * Replaces this page with a new non-local one for the chosen source. The dialog is dismissed
     * and this activity finished before the new one starts, so this page does not stay beneath it.
     */
    private void restartWithSearchComic(SearchComicBean searchComicBean) {
        changeSourceDialog.dismiss();
        finish();
        Intent intent = new Intent(this, ComicDetailActivity.class);
        intent.putExtra("isLocal", false);
        intent.putExtra("SearchComic", searchComicBean);
        startActivity(intent);
    }

    /**
     * Reads the builder's checked index, not which. Index 0 (全部) saves without a group, and index
     * n saves into data[n-1]; for example groups [A, B] with index 2 picks B. The dialog is
     * dismissed in every case.
     */
    private void onGroupSelected(QMUIDialog.CheckableDialogBuilder builder, List<ComicShelfGroupBean> data, DialogInterface dialog, int which) {
        int index = builder.getCheckedIndex();
        if (index == 0) {
            List<ChapterListBean> chapterList = comicShelf.getChapterList();
            if (chapterList != null && chapterList.size() > 0) {
                comicShelf.setFinalDate(System.currentTimeMillis());
                ComicShelfRepository.saveShelfBook(comicShelf);
                inShelf = true;
                tvAddBookshelf.setText("移除书架");
                tvRead.setText("开始阅读");
                RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
                RefreshAllBookMessageSubject.getInstance().notifyChanged();
            } else {
                ToastUtils.show("当前漫画无法获取章节，请换源！");
            }
        } else {
            ComicShelfGroupBean selectedGroup = data.get(index - 1);
            addToGroup(selectedGroup);
        }
        dialog.dismiss();
    }

    /**
     * Runs on the io scheduler inside addChaptersToShelf's Observable. For each stored
     * ComicInfoBean with the same name, newest FinalRefreshData first, it copies that entry's
     * group onto comicShelfBean when the entry has one, deletes the stored entry, saves
     * comicShelfBean and emits true. So the last processed match that has a group decides the
     * group, and with no match nothing is saved or emitted.
     */
    private static void syncGroupFromDb(ComicShelfBean comicShelfBean, ObservableEmitter emitter) throws Exception {
        ComicInfoBean comicInfo = comicShelfBean.getComicInfoBean();
        String name = comicInfo.getName();
        ComicInfoBeanDao comicInfoBeanDao = DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao();
        List<ComicInfoBean> info = comicInfoBeanDao.queryBuilder().where(ComicInfoBeanDao.Properties.Name.eq(name)).orderDesc(ComicInfoBeanDao.Properties.FinalRefreshData).list();
        for (ComicInfoBean sameName : info) {
            ComicShelfBean stored = ComicShelfRepository.getShelfBook(sameName.getNoteUrl());
            ComicShelfGroupBean groupBean = stored.getGroupBean();
            if (groupBean != null) {
                comicShelfBean.setGroupId(groupBean.getId());
                comicShelfBean.setGroupBean(groupBean);
            }
            ComicShelfRepository.deleteShelfBook(stored);
            ComicShelfRepository.saveShelfBook(comicShelfBean);
            emitter.onNext(true);
        }
    }

    /**
     * Used by loadSearchComic's flatMap to turn the info result into the same entry with its
     * chapter list.
     */
    private static ObservableSource<ComicShelfBean> loadChapterList(ComicShelfBean comicSource) throws Exception {
        return ComicModel.getInstance().getChapterList(comicSource);
    }

    /**
     * Used by loadComicFromNetwork's flatMap; it makes the same ComicModel call as
     * loadChapterList.
     */
    private static ObservableSource<ComicShelfBean> fetchChapterList(ComicShelfBean comicSource) throws Exception {
        return ComicModel.getInstance().getChapterList(comicSource);
    }

    /**
     * Records the tapped chapter as the current progress: page reset to 0, index and name taken
     * from the bean. It broadcasts the change, caches the shelf and chapter under fresh keys and
     * opens the reader at adapter position dur. Progress is changed only in memory here, not
     * saved. A missing comicShelf is taken first from comic_shelf_key, then from the stored entry
     * for the intent's noteUrl.
     */
    private void openChapterBrowser(ChapterListBean chapterListBean, int dur) {
        if (comicShelf == null) {
            LogUtils.d(TAG, "bookShelfBean 为空2");
            comicShelf = (ComicShelfBean) ObjectCache.getInstance().get("comic_shelf_key");
            String noteUrl = intent.getStringExtra("noteUrl");
            if (comicShelf == null) {
                if (StringUtils.isNotEmpty(noteUrl)) {
                    ComicShelfRepository.observeShelfItem(noteUrl).compose(RxSchedulers::ioToMain).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<ComicShelfBean>() {
                        @Override
                        public void onNext(ComicShelfBean bookShelfBean) {
                            comicShelf = bookShelfBean;
                            if (comicShelf != null) {
                                comicShelf.setDurChapterPage(0);
                                comicShelf.setDurChapter(chapterListBean.getDurChapterIndex());
                                comicShelf.setDurChapterName(chapterListBean.getDurChapterName());
                                RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
                                String chapterKey = System.currentTimeMillis() + "_chapter";
                                String shelfKey = System.currentTimeMillis() + "_shelf";
                                ObjectCache.getInstance().put(shelfKey, comicShelf);
                                ObjectCache.getInstance().put(chapterKey, chapterListBean);
                                ChapterBrowseActivity.startAtPosition(ComicDetailActivity.this,
                                        chapterKey, shelfKey, dur);
                            } else {
                                // The toast appears only when the database lookup returns null; an
                                // empty noteUrl ends the method silently.
                                ToastUtils.show("当前漫画无法获取章节，请换源！");
                            }
                        }
                    });
                }
            } else {
                comicShelf.setDurChapterPage(0);
                comicShelf.setDurChapter(chapterListBean.getDurChapterIndex());
                comicShelf.setDurChapterName(chapterListBean.getDurChapterName());
                RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
                String chapterKey = System.currentTimeMillis() + "_chapter";
                String shelfKey = System.currentTimeMillis() + "_shelf";
                ObjectCache.getInstance().put(shelfKey, comicShelf);
                ObjectCache.getInstance().put(chapterKey, chapterListBean);
                ChapterBrowseActivity.startAtPosition(ComicDetailActivity.this,
                        chapterKey, shelfKey, dur);
            }
        } else {
            comicShelf.setDurChapterPage(0);
            comicShelf.setDurChapter(chapterListBean.getDurChapterIndex());
            comicShelf.setDurChapterName(chapterListBean.getDurChapterName());
            RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
            String chapterKey = System.currentTimeMillis() + "_chapter";
            String shelfKey = System.currentTimeMillis() + "_shelf";
            ObjectCache.getInstance().put(shelfKey, comicShelf);
            ObjectCache.getInstance().put(chapterKey, chapterListBean);
            ChapterBrowseActivity.startAtPosition(ComicDetailActivity.this,
                    chapterKey, shelfKey, dur);
        }
    }

    /**
     * Grid and list click handlers open the item at the tapped position in the adapter's current
     * list and pass that position as the reader's start position.
     */
    private void onGridChapterClick(int position) {
        openChapterBrowser(gridAdapter.getList().get(position), position);
    }

    private void onGridChapterTap(int position) {
        openChapterBrowser(gridAdapter.getList().get(position), position);
    }

    private void onGridChapterPick(int position) {
        openChapterBrowser(gridAdapter.getList().get(position), position);
    }

    /**
     * Opens the editor titled 编辑图源 for the given source; the view argument is not read, and
     * exceptions are printed.
     */
    private void openSourceEditor(ComicSourceBean comicSourceBean, View view) {
        try {
            AddComicSourceActivity.start(this, "编辑图源", comicSourceBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrite path: converts the search result to a shelf entry, fetches its info and then its
     * chapter list, and passes the result to addChaptersToShelf only when chapters came back. A
     * failure shows the error view.
     */
    public void loadSearchComic(SearchComicBean searchComic) {
        if (searchComic == null) {
            return;
        }
        showLoading();
        ComicShelfBean comicShelfBean = ComicUtils.toComicShelfBean(searchComic);
        ComicModel.getInstance().getComicInfo(comicShelfBean).flatMap(bean -> loadChapterList(bean)).compose(RxSchedulers::ioToMain).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<ComicShelfBean>() {
            @Override
            public void onError(String msg) {
                showError(msg);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Besides the lifecycle binding, the subscription is also added to the activity's
                // disposables collection.
                disposables.add(d);
            }

            @Override
            public void onNext(ComicShelfBean bookShelfBean) {
                List<ChapterListBean> chapterListBeans = bookShelfBean.getChapterList();
                if (chapterListBeans != null && chapterListBeans.size() > 0) {
                    addChaptersToShelf(bookShelfBean);
                } else {
                    ToastUtils.show("当前漫画无法获取章节，请选择其他源！");
                }
                showContent();
            }
        });
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this,mToolbar, "漫画详情");

        RefreshBookDetailMessageSubject.getInstance().register(this);

        tvAddBookshelf.setOnClickListener(this);
        tvRead.setOnClickListener(this);

        tvComicName.setOnClickListener(this);
        tvRetry.setOnClickListener(this);

        tvDescription.setOnClickListener(this);

        tvRange.setOnClickListener(this);
        tvAsc.setOnClickListener(this);

        updateSortText();

        // initData and the fallback lookups read noteUrl from this intent; onNewIntent replaces
        // it.
        intent = getIntent();
        isLocal = intent.getBooleanExtra("isLocal", false);
    }

    public void loadComicFromNetwork() {
        // Fetches info for comicShelf and then its chapter list, and the result replaces
        // comicShelf. The result gets any restored progress and fills the header and chapter list.
        // In local mode it is saved and broadcast; non-local results are only shown until the user
        // adds them.
        ComicModel.getInstance().getComicInfo(comicShelf).flatMap(bean -> fetchChapterList(bean)).compose(RxSchedulers::ioToMain).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<ComicShelfBean>() {
            @Override
            public void onError(String msg) {
                showError(msg);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposables.add(d);
            }

            @Override
            public void onNext(ComicShelfBean comicShelfBean) {
                // The content is shown before the views are filled, so an exception inside
                // updateDetails still leaves the page visible.
                showContent();
                comicShelf = comicShelfBean;

                if (StringUtils.isNotEmpty(durChapterName) && StringUtils.isNotEmpty(lastChapterName)) {
                    if (comicShelf.getTag().equals(sourceTag)) {
                        comicShelf.setDurChapterName(durChapterName);
                        comicShelf.setLastChapterName(lastChapterName);
                        comicShelf.setDurChapter(durChapter);
                        comicShelf.setDurChapterPage(durChapterPage);
                    }
                }

                comicInfo = comicShelf.getComicInfoBean();
                // updateDetails runs before refreshChapterView, so the count text that
                // refreshChapterView writes replaces the one from updateDetails.
                updateDetails(comicInfo);
                fillSearchComicFromInfo();
                chapterList = comicShelfBean.getChapterList();
                refreshChapterView();

                // Only local mode writes the fresh data back, keeping the stored entry in step
                // with the network.
                if (isLocal) {
                    ComicShelfRepository.saveShelfBook(comicShelf);
                    RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
                    RefreshAllBookMessageSubject.getInstance().notifyChanged();
                }
            }
        });
    }

    private void refreshChapterView() {
        // Builds a new chapter list for chapterMode each time: new adapter, new layout manager
        // where used, and the matching tv_range icon. Tree falls back to grid when the source has
        // no parent-chapter rule. The rows, highlight and click listener are set only when
        // comicShelf is present.
        if (chapterMode == MODE_TREE && !parentChapterEnabled) {
            chapterMode = MODE_GRID;
        }

        switch (chapterMode) {
            case MODE_GRID:
                gridAdapter = new ChapterGridAdapter(this);
                gridAdapter.setTextMode(chapterMode);

                tvRange.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_grid));
                gridLayoutManager = new GridLayoutManager(this, 4, 1, false);
                mRecyclerView.setLayoutManager(gridLayoutManager);
                mRecyclerView.setAdapter(gridAdapter);

                if (comicShelf != null) {
                    gridAdapter.refresh(comicShelf.getChapterList());
                    comicInfo = comicShelf.getComicInfoBean();
                    if (comicInfo != null) {
                        tvCount.setText(String.format("（共%s个章节）｜（第%s章节）", comicInfo.getChapterList().size(), comicShelf.getDurChapter() + 1));
                        gridAdapter.setSelectedChapter(comicShelf.getChapter(comicShelf.getDurChapter()));
                    }
                    updateSortText();
                    gridAdapter.setOnItemClickListener(position -> onGridChapterClick(position));
                }
                break;

            case MODE_LIST:
                gridAdapter = new ChapterGridAdapter(this);
                gridAdapter.setTextMode(chapterMode);

                tvRange.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_list));
                // The list layout uses the same adapter class with a single span and list text
                // mode.
                gridLayoutManager = new GridLayoutManager(this, 1, 1, false);
                mRecyclerView.setLayoutManager(gridLayoutManager);
                mRecyclerView.setAdapter(gridAdapter);

                if (comicShelf != null) {
                    gridAdapter.refresh(comicShelf.getChapterList());
                    comicInfo = comicShelf.getComicInfoBean();
                    if (comicInfo != null) {
                        tvCount.setText(String.format("（共%s个章节）｜（第%s章节）", comicInfo.getChapterList().size(), comicShelf.getDurChapter() + 1));
                        gridAdapter.setSelectedChapter(comicShelf.getChapter(comicShelf.getDurChapter()));
                    }
                    updateSortText();
                    gridAdapter.setOnItemClickListener(position -> onGridChapterTap(position));
                }
                break;

            case MODE_TREE:
                ListTree tree = new ListTree();
                treeAdapter = new ChapterListTreeAdapter(this, tree);
                tvRange.setImageDrawable(getResources().getDrawable(R.drawable.ic_mode_multi));
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerView.setAdapter(treeAdapter);

                if (comicShelf != null) {
                    treeAdapter.refresh(comicShelf.getChapterList());
                    comicInfo = comicShelf.getComicInfoBean();
                    if (comicInfo != null) {
                        tvCount.setText(String.format("（共%s个章节）｜（第%s章节）", comicInfo.getChapterList().size(), comicShelf.getDurChapter() + 1));
                        treeAdapter.setCurrentChapter(comicShelf.getChapter(comicShelf.getDurChapter()));
                    }

                    updateSortText();
                    // Tree taps here go through onTreeChapterSelected; the branch that switches
                    // list to tree directly wires onTreeChapterClick, which does the same.
                    treeClickCallback = (bean, view, position) -> onTreeChapterSelected(bean, view, position);
                    treeAdapter.setClickListener(treeClickCallback);
                }
                break;
        }
    }

    private void onTreeChapterSelected(ChapterListBean bean, View view, int index) {
        openChapterBrowser(bean,index);
    }

    private void onTreeChapterClick(ChapterListBean bean, View view, int position) {
        openChapterBrowser(bean,position);
    }

    public void addChaptersToShelf(ComicShelfBean comicShelfBean) {
        // Runs syncGroupFromDb off the main thread. Each true it emits marks the page as shelved,
        // makes the new entry comicShelf and broadcasts it. A null argument does nothing.
        if (comicShelfBean != null) {
            Observable.<Boolean>create(emitter -> syncGroupFromDb(comicShelfBean, emitter)).compose(RxSchedulers::ioToMain).as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    disposables.add(d);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    inShelf = true;
                    tvAddBookshelf.setText("移除书架");
                    tvRead.setText("开始阅读");
                    comicShelf = comicShelfBean;
                    RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
                    RefreshAllBookMessageSubject.getInstance().notifyChanged();
                }
            });
        }
    }

    public void fillSearchComicFromInfo() {
        // Builds searchComic only when it is missing, so a search result supplied by the intent is
        // never overwritten; the change-source dialog relies on it.
        if (searchComic == null && comicInfo != null) {
            searchComic = new SearchComicBean();
            searchComic.setAuthor(comicInfo.getAuthor());
            searchComic.setCoverUrl(comicInfo.getCoverUrl());
            searchComic.setIntroduce(comicInfo.getIntroduce());
            searchComic.setName(comicInfo.getName());
            searchComic.setKind(comicInfo.getKind());
            searchComic.setNoteUrl(comicInfo.getNoteUrl());
            searchComic.setOrigin(comicInfo.getOrigin());
            searchComic.setTag(comicInfo.getTag());
        }
    }

    public void showAddToShelfDialog() {
        // With at least one group, shows a single-choice picker of 全部 plus every group name and
        // leaves saving to onGroupSelected. With no groups it saves immediately without a group,
        // or shows a toast when there are no chapters.
        List<ComicShelfGroupBean> shelfGroups = ComicShelfRepository.getAllShelfGroups();
        List<String> groupNames = new ArrayList<>();
        long activeGroupId = comicShelf.getGroupId();

        groupNames.add("全部");

        if (shelfGroups != null && shelfGroups.size() > 0) {
            for (int i = 0; i < shelfGroups.size(); i++) {
                groupNames.add(shelfGroups.get(i).getGroupName());
            }

            String[] groupNamesArray = groupNames.toArray(new String[groupNames.size()]);

            QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(this);
            builder.setTitle("选择书架");
            builder.addItems(groupNamesArray, (dialog, which) -> onGroupSelected(builder, shelfGroups, dialog, which));
            // Pre-checks the comic's group when its id is above zero; "全部" comes first, so the
            // item index is one past the group's place in shelfGroups.
            if (activeGroupId > 0) {
                // For example, groups with ids [7, 9] and activeGroupId 9 give the names 全部,
                // first, second, with index 2 checked.
                for (int i = 0; i < shelfGroups.size(); i++) {
                    if (shelfGroups.get(i).getId() == activeGroupId) {
                        builder.setCheckedIndex(i + 1);
                        break;
                    }
                }
            }
            builder.show();
        } else {
            List<ChapterListBean> chapterList = comicShelf.getChapterList();
            if (chapterList != null && chapterList.size() > 0) {
                comicShelf.setFinalDate(System.currentTimeMillis());
                ComicShelfRepository.saveShelfBook(comicShelf);
                inShelf = true;
                tvAddBookshelf.setText("移除书架");
                tvRead.setText("开始阅读");
                RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
                RefreshAllBookMessageSubject.getInstance().notifyChanged();
            } else {
                ToastUtils.show("当前漫画无法获取章节，请换源！");
            }
        }
    }

    /**
     * True when the shelf has an entry with this name; a null argument or any exception gives
     * false.
     */
    public boolean isComicSaved(SearchComicBean searchComic) { // 漫画是否已保存
        if (searchComic != null) {
            try {
                return ComicShelfRepository.hasShelfNameMatch(searchComic.getName());
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Item count of the adapter for the current mode, which must already exist; any other mode
     * value gives 0.
     */
    public int getChapterCount() {
        switch (chapterMode) {
            case MODE_GRID:
            case MODE_LIST:
                return gridAdapter.getItemCount();
            case MODE_TREE:
                return treeAdapter.getItemCount();
        }
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comic_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the page and then still falls through to the superclass handler.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else if (menuItem.getItemId() == R.id.download_comic) {
            // Puts comicShelf under comic_shelf_key before launching ChapterActivity; onDestroy
            // removes that entry.
            ObjectCache.getInstance().put("comic_shelf_key", comicShelf);
            ChapterActivity.launch(this);
            return true;
        } else if (menuItem.getItemId() == R.id.clear_database) {
            DatabaseHelper.getInstance().deleteComicShelf(comicShelf);
        } else if (menuItem.getItemId() == R.id.action_refresh) {
            if (comicShelf != null) {
                // Takes the progress snapshot that initData's database callback and
                // loadComicFromNetwork copy back after the reload, as long as the tag is
                // unchanged.
                sourceTag = comicShelf.getTag();
                durChapterName = comicShelf.getDurChapterName();
                lastChapterName = comicShelf.getLastChapterName();
                durChapter = comicShelf.getDurChapter();
                durChapterPage = comicShelf.getDurChapterPage();

                // The cached info row keyed by the comic's noteUrl is deleted inside a DAO session
                // transaction; an empty noteUrl skips the deletion.
                DatabaseManager.getInstance().getDaoSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        if (comicShelf != null && comicShelf.getComicInfoBean() != null) {
                            String noteUrl = comicShelf.getComicInfoBean().getNoteUrl();
                            if (!TextUtils.isEmpty(noteUrl)) {
                                DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().deleteByKey(noteUrl);
                            }
                        }
                    }
                });
            }
            // Reloads through the current mode's path even when comicShelf was null and no
            // snapshot was taken.
            initData();
        } else if (menuItem.getItemId() == R.id.search_author) {
            if (comicShelf != null) {
                ComicInfoBean info = comicShelf.getComicInfoBean();
                if (info != null && !TextUtils.isEmpty(info.getAuthor())) {
                    SearchComicActivity.start(ComicDetailActivity.this, info.getAuthor());
                }
            }
            return true;
        } else if (menuItem.getItemId() == R.id.share_comic) {
            if (comicShelf != null && comicShelf.getComicInfoBean() != null) {
                ComicInfoBean info = comicShelf.getComicInfoBean();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, info.getName());
                // Shares three lines of plain text: name, introduction and noteUrl, with the name
                // also as the subject.
                shareIntent.putExtra(Intent.EXTRA_TEXT, info.getName() + "\n" + info.getIntroduce() + "\n" + info.getNoteUrl());
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, "分享"));
            }
        } else if (menuItem.getItemId() == R.id.to_comic_link) {
            ComicInfoBean info = comicShelf != null ? comicShelf.getComicInfoBean() : null;
            if (info != null) {
                WebViewActivity.startWebViewWithShelf(ComicDetailActivity.this, info.getName(), info.getNoteUrl(), true);
            }
        } else if (menuItem.getItemId() == R.id.open_comic_source) {
            try {
                // The source is found by the shelf tag; a null comicShelf or a failed lookup is
                // printed and ignored.
                ComicSourceBean source = ComicUtils.findComicSource(comicShelf.getTag());
                AddComicSourceActivity.start(this, "编辑图源", source);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Branches that do not return true earlier fall through to the superclass handler.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.intent = intent;
        searchComic = intent.getParcelableExtra("SearchComic");
        isLocal = intent.getBooleanExtra("isLocal", false);
        initData();
    }

    /**
     * Closes any open source dialog and drops references to the loaded comic. It then passes
     * "comic_shelf" and "comic_shelf_key" to ObjectCache and hands this activity to RefreshBookDetailMessageSubject, mirroring the RefreshBookDetailMessageSubject
     * call made in initViews.
     */
    @Override
    public void onDestroy() {
        // A dialog that is still showing gets its own onStop before being dismissed.
        if (changeSourceDialog != null && changeSourceDialog.isShowing()) {
            changeSourceDialog.onStop();
            changeSourceDialog.dismiss();
        }
        if (chapterList != null) {
            chapterList.clear();
            chapterList = null;
        }
        if (comicInfo != null) {
            comicInfo = null;
        }
        if (comicShelf != null) {
            comicShelf = null;
        }
        if (shelfFromDb != null) {
            shelfFromDb = null;
        }
        if (searchComic != null) {
            searchComic = null;
        }
        ObjectCache.getInstance().remove("comic_shelf");
        RefreshBookDetailMessageSubject.getInstance().unregister(this);
        ObjectCache.getInstance().remove("comic_shelf_key");
        super.onDestroy();
    }
}
