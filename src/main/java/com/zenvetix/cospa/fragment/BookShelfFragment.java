/*
 * Shows a comic shelf, either the whole shelf or one group, in an XRecyclerView as a list or a
 * grid, with a banner carousel header on the whole shelf only. initView resolves the group, view
 * mode and layout. lazyLoad then loads the shelf through loadShelf, which reads sorted entries
 * from ComicShelfRepository and hands them to ShelfRefreshObserver. That observer fills the
 * adapter for the current mode and, when a refresh was asked for and the network is up, starts
 * refreshNext chains that walk shelfBeans through the shared refreshIndex to fetch each book's
 * chapters, save it and flag new chapters. switchViewMode flips between list and grid and stores
 * the choice, and every tracked subscription in disposables is disposed in onDestroy.
 */
package com.zenvetix.cospa.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.IPresenter;
import android.support.v4.LogUtils;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;
import android.support.v4.BaseObserver;
import android.support.v4.NetworkUtils;
import android.support.v4.RefreshAllBookMessageSubject;
import android.support.v4.ObjectCache;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.BannerImageLoader;
import io.reactivex.disposables.CompositeDisposable;
import android.support.v4.ScreenHelper;
import android.support.v4.RxSchedulers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.ChapterBrowseActivity;
import com.zenvetix.cospa.activity.ComicDetailActivity;
import com.zenvetix.cospa.activity.ComicGroupManagerActivity;
import com.zenvetix.cospa.activity.WebViewActivity;
import com.zenvetix.cospa.adapter.ComicShelfGridAdapter;
import com.zenvetix.cospa.adapter.ComicShelfListAdapter;
import com.zenvetix.cospa.base.LazyFragment;
import com.zenvetix.cospa.bean.BannerInfo;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.event.RefreshAllBookMessageObserver;
import com.zenvetix.cospa.model.impl.HttpClientProvider;
import com.zenvetix.cospa.model.ComicModel;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.analyzeUrl.impl.IHttpGetApi;
import com.zenvetix.cospa.widget.view.GridSpacingItemDecoration;
import com.zenvetix.cospa.widget.view.OptionsMenuDialog;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Description:多样式漫画书架
 */
public class BookShelfFragment extends LazyFragment implements RefreshAllBookMessageObserver {
    /**
     * Latest list emitted by loadShelf; refreshNext reads entries by refreshIndex and updateItem
     * replaces entries in place, matching them by note URL.
     */
    private List<ComicShelfBean> shelfBeans;
    private ComicShelfListAdapter listAdapter;
    private ComicShelfGridAdapter gridAdapter;
    /**
     * Set only by showBanners when it gets a non-empty list, so null or empty means no banner is
     * showing; it decides both the shelf-empty error and the list top margin in switchViewMode.
     */
    private List<BannerInfo.BannerBean> banners;
    private GridSpacingItemDecoration spacingDecoration;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Read from the "auto_refresh_comic_shelf" preference (default true) in initView and
     * onRefreshAllBookMessage, and forced true by a pull-to-refresh; startRefreshThreads does
     * nothing while it is false.
     */
    private boolean autoRefresh;
    /**
     * Wraps refreshExecutor, a fixed pool whose size comes from the "refresh_thread_num"
     * preference (default 2); it runs chapter refreshes for sources not marked single-thread.
     */
    private Scheduler scheduler;
    private ExecutorService refreshExecutor;
    /**
     * 5 columns when ScreenHelper.isTabletScreen reports true, otherwise 3.
     */
    private int spanCount;
    private boolean landscape;
    /**
     * Shared cursor into shelfBeans: startRefreshThreads sets it to -1 and every refreshNext call
     * pre-increments it under the instance lock, so concurrent chains each claim a different
     * entry.
     */
    private int refreshIndex;
    /**
     * Either SHELF_MODE_LIST or SHELF_MODE_GRID; re-read from the group or the "shelf_mode_key"
     * preference before most decisions, so the stored value wins over this copy.
     */
    private int viewMode;
    /**
     * 0 for the whole shelf; above 0 loadShelf takes the sort order from group, so group must be
     * non-null then.
     */
    private long groupId;
    private ComicShelfGroupBean group;
    private LayoutInflater inflater;
    /**
     * Inflated only when no group is shown, so bannerHeaderView, bannerContainer and banner stay
     * null in group fragments.
     */
    private View bannerHeaderView;
    private View bannerContainer;

    private Banner banner;
    /**
     * Set when a refresh starts in list mode (this flag) or grid mode (listRefreshPending), and
     * nothing here clears them; switchViewMode passes their negation to loadShelf. Example: a
     * refresh run in grid mode sets listRefreshPending, so a later switch into grid reloads
     * without refreshing chapters again.
     */
    private boolean gridRefreshPending = false;
    private boolean listRefreshPending = false;
    /**
     * Holds the chapter-refresh and shelf-load subscriptions so onDestroy can end them all at
     * once.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @BindView(R.id.mRecyclerView)
    public XRecyclerView mRecyclerView;
    @BindView(R.id.error_view)
    public RelativeLayout error_view;
    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;
    @BindView(R.id.tv_retry)
    public TextView tvRetry;


    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    /**
     * Whole-shelf instance; it sets no arguments.
     */
    public static BookShelfFragment newInstance() {
        return new BookShelfFragment();
    }

    /**
     * The id is stored under "groupId", the key initView reads back.
     */
    public static BookShelfFragment newInstanceForGroup(long groupId) {
        BookShelfFragment fragment = new BookShelfFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_shelf_view;
    }

    /**
     * No presenter is used; the fragment talks to the repository and models directly.
     */
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void lazyLoad() {
        // Registers with RefreshAllBookMessageSubject here, and onDestroy unregisters with it.
        RefreshAllBookMessageSubject.getInstance().register(this);
        // refreshLayout.autoRefresh() fires the listener set in initView, so this path reaches
        // onRefresh and loadShelf(true); the other path only reads local data.
        if (autoRefresh) {
            refreshLayout.autoRefresh();
        } else {
            loadShelf(false);
        }
    }

    /**
     * Reverses showError: error view hidden, refresh layout (and the list inside it) visible.
     */
    public void showContent() {
        error_view.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only for the whole shelf. It inflates the banner header, attaches it to the
     * XRecyclerView, gives its container 7dp margins in list mode and 0 in grid mode, then sets up
     * the carousel and fetches banner data.
     */
    public void initBannerHeader() {
        if (group == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bannerHeaderView = inflater.inflate(R.layout.banner_header_view, null, false);
            bannerContainer = bannerHeaderView.findViewById(R.id.bannerView);
            banner = bannerHeaderView.findViewById(R.id.banner);
            mRecyclerView.addHeaderView(bannerHeaderView);
            if (viewMode == CartoonApplication.SHELF_MODE_LIST) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
                params.setMargins((int) ScreenHelper.dp2px(getActivity(), 7), (int) ScreenHelper.dp2px(getActivity(), 7),  //left  top
                        (int) ScreenHelper.dp2px(getActivity(), 7), (int) ScreenHelper.dp2px(getActivity(), 7));  //right bottom
                bannerContainer.setLayoutParams(params);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
                params.setMargins((int) ScreenHelper.dp2px(getActivity(), 0), (int) ScreenHelper.dp2px(getActivity(), 0),  //left  top
                        (int) ScreenHelper.dp2px(getActivity(), 0), (int) ScreenHelper.dp2px(getActivity(), 0));  //right bottom
                bannerContainer.setLayoutParams(params);
            }
            //banner 设置为Stack 堆叠样式
            banner.setBannerStyle(1);
            banner.setImageLoader(new BannerImageLoader());
            banner.setBannerAnimation(Transformer.Stack);
            //设置是否自动轮播（不设置则默认自动）
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(3000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(7);
            //设置点击事件
            banner.setOnBannerListener(this::onBannerClick);
            //加载banner轮播图
            loadBanners();
        }
    }

    public long getGroupId() {
        return groupId;
    }

    /**
     * Only RESULT_OK results are handled; any other result code leaves the shelf as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The group manager's request returns the chosen group id. With no matching group
            // the view mode falls back to the saved shelf mode preference, defaulting to the list
            // mode.
            if (requestCode == 10102) {
                ToastUtils.show("编辑书架");
            } else if (requestCode == ComicGroupManagerActivity.REQUEST_CODE) {
                // A missing extra yields 0L, the whole shelf.
                groupId = data.getLongExtra("groupId", 0L);
                group = ComicShelfRepository.getShelfGroup(groupId);
                if (group != null) {
                    viewMode = group.getViewId();
                } else {
                    viewMode = PreferenceHelper.getInstance(getActivity()).getInt("shelf_mode_key", CartoonApplication.SHELF_MODE_LIST);
                }
                // Reloads from the database for the chosen group without a network refresh; the
                // adapter and layout manager already in place are reused.
                loadShelf(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        RefreshAllBookMessageSubject.getInstance().unregister(this);
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRefreshAllBookMessage() {
        autoRefresh = PreferenceHelper.getInstance(getActivity()).getBoolean("auto_refresh_comic_shelf", true);
        loadShelf(autoRefresh);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @SuppressLint("CheckResult")
    public void loadBanners() {
        HttpClientProvider.getInstance().getRetrofit(PreferenceHelper.getInstance(getActivity()).getString("shelf_config_url", "https://shelf-config.example/"))
                .create(IHttpGetApi.class)
                .getWebContent("git/raw/master/banner.json", AnalyzeHeaders.getMap(null))
                .flatMap(this::toBannerSource)
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(
                        info -> showBanners(info),
                        throwable -> hideBanner()
                );
    }

    /**
     * Must follow each creation of gridAdapter, since switchViewMode builds a new adapter every
     * time and the old one keeps the old listeners.
     */
    public void bindGridListeners() {
        gridAdapter.setOnItemClickListener(this::onGridItemClick);
        gridAdapter.setOnLongItemClickListener(this::onGridItemLongClick);
    }

    /**
     * Must follow each creation of listAdapter, for the same reason as bindGridListeners.
     */
    public void bindListListeners() {
        listAdapter.setOnItemClickListener(this::onListItemClick);
        listAdapter.setOnLongItemClickListener(this::onListItemLongClick);
    }

    /**
     * In grid mode it pulls the list up with a -12dp top margin and -10dp top padding (5dp on the
     * other sides) to close the gap the banner leaves. In list mode it only hides the container.
     */
    public void hideBanner() {
        if (viewMode == CartoonApplication.SHELF_MODE_GRID) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
            params.topMargin = (int) ScreenHelper.dp2px(getActivity(), -12);
            int padding = (int) ScreenHelper.dp2px(getActivity(), -10);
            int padding2 = (int) ScreenHelper.dp2px(getActivity(), 5);
            mRecyclerView.setPadding(padding2, padding, padding2, padding2);
            mRecyclerView.setLayoutParams(params);
        }
        bannerContainer.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        // newInstance() sets no arguments, so getArguments() returns null for it and the whole
        // shelf (0) is used.
        this.groupId = getArguments() != null ? getArguments().getLong("groupId") : 0L;
        // When a group is found its own id is used; otherwise the argument id is kept as given,
        // which may be above 0 with no group behind it.
        this.group = ComicShelfRepository.getShelfGroup(groupId);
        if (group != null) {
            groupId = group.getId();
        } else {
            groupId = getArguments() != null ? getArguments().getLong("groupId") : 0L;
        }
        // Also decides in lazyLoad whether the first load includes a network refresh.
        autoRefresh = PreferenceHelper.getInstance(getActivity()).getBoolean("auto_refresh_comic_shelf", true);
        if (group != null) {
            viewMode = group.getViewId();
        } else {
            viewMode = PreferenceHelper.getInstance(getActivity()).getInt("shelf_mode_key", CartoonApplication.SHELF_MODE_LIST);
        }
        initBannerHeader();
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Span count depends only on the tablet check here, not on orientation.
        landscape = ScreenHelper.isTabletScreen(getActivity());
        if (landscape) {
            spanCount = 5;
        } else {
            spanCount = 3;
        }
        gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        // One decoration instance, so switchViewMode can add and remove the same object and never
        // stack spacing.
        spacingDecoration = new GridSpacingItemDecoration(20);
        // A dedicated pool that keeps at most 10 recycled views of view type 0.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 10);
        mRecyclerView.setRecycledViewPool(pool);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // List mode: no top offset, 7dp padding, a fresh linear manager and a list adapter with
        // stable ids.
        if (viewMode == CartoonApplication.SHELF_MODE_LIST) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
            params.topMargin = (int) ScreenHelper.dp2px(getActivity(), 0);
            int padding = (int) ScreenHelper.dp2px(getActivity(), 7);
            mRecyclerView.setPadding(padding, padding, padding, padding);
            mRecyclerView.setLayoutParams(params);
            listAdapter = new ComicShelfListAdapter(getActivity());
            linearLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setItemViewCacheSize(10);
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setHasFixedSize(true);
            listAdapter.setHasStableIds(true);
            mRecyclerView.setAdapter(listAdapter);
            bindListListeners();
        } else {
            // Grid mode: -16dp top margin pulls the grid under the header, and the spacing
            // decoration is added once.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
            params.topMargin = (int) ScreenHelper.dp2px(getActivity(), -16);
            int padding = (int) ScreenHelper.dp2px(getActivity(), 7);
            mRecyclerView.setPadding(padding, padding, padding, padding);
            mRecyclerView.setLayoutParams(params);
            gridAdapter = new ComicShelfGridAdapter(getActivity());
            mRecyclerView.addItemDecoration(spacingDecoration);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setItemViewCacheSize(10);
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setHasFixedSize(true);
            gridAdapter.setHasStableIds(true);
            mRecyclerView.setAdapter(gridAdapter);
            bindGridListeners();
        }
        tvRetry.setOnClickListener(this::onRetryClick);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Pool size is fixed here from "refresh_thread_num" (default 2); startRefreshThreads reads
        // the same preference again later to decide how many chains to start.
        refreshExecutor = Executors.newFixedThreadPool(PreferenceHelper.getInstance(CartoonApplication.getAppContext()).getInt("refresh_thread_num", 2));
        scheduler = Schedulers.from(refreshExecutor);
    }

    /**
     * Hides the whole refresh layout, so the list and banner disappear until showContent runs.
     */
    public void showError(String error) {
        error_view.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        tvErrorView.setText(error);
        tvRetry.setText("点击刷新");
    }

    /**
     * Shows the list again before loading, so a non-empty result appears and its chapters are
     * refreshed.
     */
    private void onRetryClick(View view) {
        showContent();
        loadShelf(true);
    }

    /**
     * Forces autoRefresh so startRefreshThreads runs even when the auto-refresh preference is off.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        autoRefresh = true;
        loadShelf(true);
    }

    /**
     * Flips the stored mode: when the current mode is list, the first branch builds the grid, and
     * otherwise it builds the list. It stores the new mode in the group or preference, rebinds
     * listeners and reloads.
     */
    public void switchViewMode() {
        if (group != null) {
            viewMode = group.getViewId();
        } else {
            viewMode = PreferenceHelper.getInstance(getActivity()).getInt("shelf_mode_key", CartoonApplication.SHELF_MODE_LIST);
        }
        if (viewMode == CartoonApplication.SHELF_MODE_LIST) {
            // Top margin is -14dp when banners are showing or a group is shown, and -30dp for a
            // whole shelf without banners.
            if (banners != null && banners.size() > 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                params.topMargin = (int) ScreenHelper.dp2px(getActivity(), -14);
                int padding = (int) ScreenHelper.dp2px(getActivity(), 7);
                mRecyclerView.setPadding(padding, padding, padding, padding);
                mRecyclerView.setLayoutParams(params);
            } else if (groupId > 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                params.topMargin = (int) ScreenHelper.dp2px(getActivity(), -14);
                int padding = (int) ScreenHelper.dp2px(getActivity(), 7);
                mRecyclerView.setPadding(padding, padding, padding, padding);
                mRecyclerView.setLayoutParams(params);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                params.topMargin = (int) ScreenHelper.dp2px(getActivity(), -30);
                int padding = (int) ScreenHelper.dp2px(getActivity(), 7);
                mRecyclerView.setPadding(padding, padding, padding, padding);
                mRecyclerView.setLayoutParams(params);
            }
            // Only the whole shelf has a banner container to adjust.
            if (this.group == null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
                params.setMargins((int) ScreenHelper.dp2px(getActivity(), -0), (int) ScreenHelper.dp2px(getActivity(), -0),  //left  top
                        (int) ScreenHelper.dp2px(getActivity(), -0), (int) ScreenHelper.dp2px(getActivity(), -0));  //right bottom
                bannerContainer.setLayoutParams(params);
            }
            // A new adapter starts empty; loadShelf at the end of this branch fills it.
            gridAdapter = new ComicShelfGridAdapter(getActivity());
            // Adds spacing only when no decoration is present, so repeated switches never stack
            // it.
            if (mRecyclerView.getItemDecorationCount() <= 0) {
                mRecyclerView.addItemDecoration(spacingDecoration);
            }
            mRecyclerView.setItemViewCacheSize(10);


            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setHasFixedSize(true);
            gridAdapter.setHasStableIds(true);
            mRecyclerView.setAdapter(gridAdapter);

            // The new mode is saved on the group through the repository or in the preference, and
            // viewMode is read back so it matches what was stored.
            if (group != null) {
                group.setViewId(CartoonApplication.SHELF_MODE_GRID);
                viewMode = group.getViewId();
                ComicShelfRepository.saveGroupAsync(group);
            } else {
                PreferenceHelper.getInstance(context).putInt("shelf_mode_key", CartoonApplication.SHELF_MODE_GRID);
                viewMode = PreferenceHelper.getInstance(context).getInt("shelf_mode_key", CartoonApplication.SHELF_MODE_LIST);
            }
            bindGridListeners();
            // Runs a network refresh unless one already started in grid mode; see the pending
            // flags.
            loadShelf(!listRefreshPending);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
            params.topMargin = (int) ScreenHelper.dp2px(getActivity(), 0);
            int padding = (int) ScreenHelper.dp2px(getActivity(), 7);
            mRecyclerView.setPadding(padding, padding, padding, padding);
            mRecyclerView.setLayoutParams(params);
            if (this.group == null) {
                ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
                params2.setMargins((int) ScreenHelper.dp2px(getActivity(), 7), (int) ScreenHelper.dp2px(getActivity(), 7),  //left  top
                        (int) ScreenHelper.dp2px(getActivity(), 7), (int) ScreenHelper.dp2px(getActivity(), 7)); //right bottom
                bannerContainer.setLayoutParams(params2);
            }
            listAdapter = new ComicShelfListAdapter(getActivity());
            // Removes the grid spacing so list rows have none.
            if (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecoration(spacingDecoration);
            }
            mRecyclerView.setItemViewCacheSize(10);
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setHasFixedSize(true);
            listAdapter.setHasStableIds(true);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(listAdapter);

            // Same store-and-read-back step as the grid branch, with the list mode.
            if (group != null) {
                group.setViewId(CartoonApplication.SHELF_MODE_LIST);
                viewMode = group.getViewId();
                ComicShelfRepository.saveGroupAsync(group);
            } else {
                PreferenceHelper.getInstance(context).putInt("shelf_mode_key", CartoonApplication.SHELF_MODE_LIST);
                viewMode = PreferenceHelper.getInstance(context).getInt("shelf_mode_key", CartoonApplication.SHELF_MODE_LIST);
            }
            bindListListeners();
            // Runs a network refresh unless one already started in list mode.
            loadShelf(!gridRefreshPending);
        }
    }

    /**
     * Each call claims the next index; entries that disallow updates or whose getGroup() is 3 are
     * skipped by calling again at once. A chain moves on only after onNext or onError, so N chains
     * keep at most N books in flight. Example: 5 books, 2 chains take indices 0 and 1, and
     * whichever finishes first takes 2; the chains end once the index reaches 5.
     */
    private synchronized void refreshNext() {
        if (++refreshIndex < shelfBeans.size()) {
            final ComicShelfBean shelfBean = shelfBeans.get(refreshIndex);
            if (shelfBean.getAllowUpdate() && shelfBean.getGroup() != 3) {
                // Chapter count before the refresh, compared in onNext: 40 before and 42 after
                // sets hasUpdate, while an equal count leaves the flag as it was.
                int size = shelfBean.getChapterListSize();
                // Marks the entry as loading and redraws it before any network work starts.
                shelfBean.setLoading(true);
                updateItem(shelfBean);
                ComicSourceBean sourceBean = ComicShelfRepository.getComicSource(shelfBean.getTag());
                // Sources not marked single-thread run on the shared pool; single-thread sources
                // run on RxJava's single scheduler, so those refreshes run one at a time across
                // all chains.
                if (!sourceBean.getSingleThreadType()) {
                    ComicModel.getInstance()
                            .refreshChapterList(shelfBean)
                            .flatMap(newBook -> refreshGridBean(shelfBean, newBook))
                            .subscribeOn(scheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(RxLifecycleUtils.bindLifecycle(this))
                            .subscribe(new Observer<ComicShelfBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposables.add(d);
                                }

                                @Override
                                public void onNext(ComicShelfBean value) {
                                    final StringBuilder builder = new StringBuilder().append(" ComicShelfBean name : ").append(value.getComicInfoBean().getName());
                                    shelfBean.setLoading(false);
                                    // Same new-chapter test as the single-thread branch; onError
                                    // below clears the flag instead.
                                    if (size < value.getChapterListSize()) {
                                        shelfBean.setHasUpdate(true);
                                    }
                                    updateItem(shelfBean);
                                    // Continues this chain with the next unclaimed entry.
                                    refreshNext();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    shelfBean.setLoading(false);
                                    shelfBean.setHasUpdate(false);
                                    updateItem(shelfBean);
                                    // A failed book still advances the chain, so one error never
                                    // stalls the remaining entries.
                                    refreshNext();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else {
                    if (sourceBean.getDelayTime() > 0) {
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                this.cancel();
                            }
                        }, sourceBean.getDelayTime());
                    }

                    // Same flow as the pooled branch, except the save goes through refreshListBean
                    // and runs on the single scheduler.
                    ComicModel.getInstance()
                            .refreshChapterList(shelfBean)
                            .flatMap(newBook -> refreshListBean(shelfBean, newBook))
                            .subscribeOn(Schedulers.single())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(RxLifecycleUtils.bindLifecycle(this))
                            .subscribe(new Observer<ComicShelfBean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposables.add(d);
                                }

                                @Override
                                public void onNext(ComicShelfBean value) {
                                    LogUtils.d("refreshBookshelf", " ComicShelfBean name : " + value.getComicInfoBean().getName());
                                    shelfBean.setLoading(false);
                                    if (size < value.getChapterListSize()) {
                                        shelfBean.setHasUpdate(true);
                                    }
                                    updateItem(shelfBean);
                                    refreshNext();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    shelfBean.setLoading(false);
                                    shelfBean.setHasUpdate(false);
                                    updateItem(shelfBean);
                                    // Same as the pooled branch: clear the flag, redraw and move
                                    // on.
                                    refreshNext();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }

            } else {
                refreshNext();
            }
        }
    }

    /**
     * Skips the update while RecyclerView is computing layout, because notifying then makes
     * RecyclerView throw; a skipped change shows on the next update of that row. Every entry with
     * the same note URL is replaced and its position notified.
     */
    private synchronized void updateItem(ComicShelfBean shelfBean) {
        if (!mRecyclerView.isComputingLayout() && shelfBeans != null) {
            for (int i = 0; i < shelfBeans.size(); i++) {
                if (Objects.equals(shelfBeans.get(i).getNoteUrl(), shelfBean.getNoteUrl())) {
                    shelfBeans.set(i, shelfBean);
                    mRecyclerView.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Needs autoRefresh and a non-empty list; it resets the cursor to -1 and starts
     * "refresh_thread_num" chains (default 2), each taking entries until the list is used up.
     */
    private void startRefreshThreads(List<ComicShelfBean> shelfBeans) {
        if (autoRefresh) {
            int threads = PreferenceHelper.getInstance(getActivity()).getInt("refresh_thread_num", 2);
            if (shelfBeans != null && shelfBeans.size() > 0) {
                refreshIndex = -1;
                for (int index = 1; index <= threads; index++) {
                    refreshNext();
                }
            }
        }
    }

    /**
     * Parses the response body with Gson and emits one BannerInfo; any parse exception goes to
     * onError, so loadBanners hides the banner.
     */
    private static void parseBanner(String body, ObservableEmitter<BannerInfo> e) throws Exception {
        try {
            Gson gson = new Gson();
            BannerInfo banners = gson.fromJson(body, BannerInfo.class);
            e.onNext(banners);
            e.onComplete();
        } catch (Exception eat) {
            e.onError(eat);
            e.onComplete();
        }
    }

    /**
     * Defers parsing until subscription, inside the chain that loadBanners schedules.
     */
    private ObservableSource<BannerInfo> requestBanner(String body) {
        return Observable.create(e -> parseBanner(body, e));
    }

    /**
     * Unwraps the Retrofit response body for parsing.
     */
    private ObservableSource<BannerInfo> toBannerSource(Response<String> response) throws Exception {
        return requestBanner(response.body());
    }

    /**
     * Shows the carousel only when the showBanner flag is set and the list is non-empty; anything
     * else hides it. banners is kept so clicks and the empty-shelf check can use it.
     */
    private void showBanners(BannerInfo info) throws Exception {
        if (info != null && info.showBanner) {
            List<BannerInfo.BannerBean> beans = info.getBanner();
            if (beans != null && beans.size() > 0) {
                bannerContainer.setVisibility(View.VISIBLE);
                banners = beans;
                banner.startAutoPlay();
                banner.setImages(beans);
                //开始轮播
                banner.start();
            } else {
                hideBanner();
            }
        } else {
            hideBanner();
        }
    }

    /**
     * pos indexes the stored banners list; the item's title and goUrl open a web view.
     */
    private void onBannerClick(int pos) {
        if (banners != null && banners.size() > 0) {
            final BannerInfo.BannerBean bean = banners.get(pos);
            WebViewActivity.startWebViewWithShelf(getActivity(), bean.title, bean.goUrl, false);
        }
    }

    /**
     * The whole shelf uses order 0; a group uses its stored sort id. isRefresh goes to
     * ShelfRefreshObserver, which decides whether chapter refreshes start.
     */
    private void loadShelf(final boolean isRefresh) {
        int orderBy = 0;
        if (groupId > 0) {
            orderBy = group.getSortId();

        }
        ComicShelfRepository.observeShelfSorted(groupId, orderBy)
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new ShelfRefreshObserver(isRefresh));
    }

    /**
     * The save runs on subscription, on whichever scheduler the refresh chain subscribed on.
     */
    private Observable<ComicShelfBean> toSaveObservable(ComicShelfBean shelfBean) {
        return Observable.create(e -> saveBean(shelfBean, e));
    }

    // Saves the shelf entry that was refreshed, not the emitted one
    private ObservableSource<ComicShelfBean> refreshGridBean(ComicShelfBean shelfBean, ComicShelfBean newBook) throws Exception {
        return toSaveObservable(shelfBean);
    }

    /**
     * Persists the entry, then emits that same object so onNext compares its chapter count.
     */
    private static void saveBean(ComicShelfBean shelfBean, ObservableEmitter<ComicShelfBean> e) throws Exception {
        ComicShelfRepository.saveShelfBook(shelfBean);
        e.onNext(shelfBean);
        e.onComplete();
    }

    /**
     * Same save as refreshGridBean; used by the single-thread branch.
     */
    private ObservableSource<ComicShelfBean> refreshListBean(ComicShelfBean shelfBean, ComicShelfBean newBook) throws Exception {
        return toSaveObservable(shelfBean);
    }

    /**
     * With "shelf_go_detail_key" on (default off) it opens the detail page. Otherwise it reloads
     * the entry from the database and, if the current chapter's list exists, puts the entry and
     * that list in ObjectCache under time-based keys and opens the chapter browser with both keys.
     * The "_chapter" and "_shelf" suffixes keep the keys distinct even within one millisecond.
     */
    private void onGridItemClick(int pos) {
        if (PreferenceHelper.getInstance(getActivity()).getBoolean("shelf_go_detail_key", false)) {
            final ComicShelfBean shelfBean = gridAdapter.getShelfBean(pos);
            ComicDetailActivity.startByNoteUrl(getActivity(), true, shelfBean.getNoteUrl());
        } else {
            ComicShelfRepository.observeShelfItem(gridAdapter.getShelfBean(pos).getNoteUrl())
                    .compose(RxSchedulers::ioToMain)
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<ComicShelfBean>() {
                        @Override
                        public void onNext(ComicShelfBean value) {
                            if (value != null) {
                                if (value.getChapterList(value.getDurChapter()) == null) {
                                    ToastUtils.show("当前漫画无法获取章节，请下拉刷新重试！");
                                } else {
                                    String chapterList_str = System.currentTimeMillis() + "_chapter";
                                    String shelfBean_str = System.currentTimeMillis() + "_shelf";
                                    ObjectCache.getInstance().put(shelfBean_str, value);
                                    ObjectCache.getInstance().put(chapterList_str, value.getChapterList(value.getDurChapter()));
                                    ChapterBrowseActivity.start(getActivity(), chapterList_str, shelfBean_str);
                                }
                            }
                        }

                    });
        }
    }

    /**
     * Opens the options dialog for the pressed entry, giving it this fragment.
     */
    private void onGridItemLongClick(View view, int pos) {
        final ComicShelfBean shelfBean = gridAdapter.getShelfBean(pos);
        new OptionsMenuDialog(this,shelfBean).show();

    }

    /**
     * Mirrors onGridItemClick but reads entries from listAdapter.
     */
    private void onListItemClick(int pos) {
        if (PreferenceHelper.getInstance(getActivity()).getBoolean("shelf_go_detail_key", false)) {
            final ComicShelfBean shelfBean = listAdapter.getShelfBean(pos);
            ComicDetailActivity.startByNoteUrl(getActivity(), true, shelfBean.getNoteUrl());
        } else {
            ComicShelfRepository.observeShelfItem(listAdapter.getShelfBean(pos).getNoteUrl())
                    .compose(RxSchedulers::ioToMain)
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<ComicShelfBean>() {
                        @Override
                        public void onNext(ComicShelfBean value) {
                            if (value != null) {
                                if (value.getChapterList(value.getDurChapter()) == null) {
                                    ToastUtils.show("当前漫画无法获取章节，请下拉刷新重试！");
                                } else {
                                    String chapterList_str = System.currentTimeMillis() + "_chapter";
                                    String shelfBean_str = System.currentTimeMillis() + "_shelf";
                                    ObjectCache.getInstance().put(shelfBean_str, value);
                                    ObjectCache.getInstance().put(chapterList_str, value.getChapterList(value.getDurChapter()));
                                    ChapterBrowseActivity.start(getActivity(), chapterList_str, shelfBean_str);
                                }
                            }
                        }

                    });
        }
    }

    /**
     * Mirrors onGridItemLongClick with listAdapter.
     */
    private void onListItemLongClick(View view, int pos) {
        final ComicShelfBean shelfBean = listAdapter.getShelfBean(pos);
        new OptionsMenuDialog(this,shelfBean).show();
    }

    /**
     * Receives each shelf list from loadShelf, carrying that call's refresh request.
     */
    public class ShelfRefreshObserver extends BaseObserver<List<ComicShelfBean>> {
        private boolean refreshRequested;

        public ShelfRefreshObserver(boolean isRefresh) {
            refreshRequested = isRefresh;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Tracked so onDestroy disposes the shelf query too.
            disposables.add(d);
        }

        @Override
        public void onNext(List<ComicShelfBean> value) {
            // Stops the pull-to-refresh spinner on every emission, whether or not chapter
            // refreshes follow.
            refreshLayout.finishRefresh();
            shelfBeans = value;
            // Used only to choose the empty-shelf message.
            List<ComicSourceBean> sourceBeanList = DatabaseHelper.getInstance().getComicSources();
            // Mode is re-read so only the adapter for the stored mode gets data; the other adapter
            // may be null or stale and is skipped.
            if (group != null) {
                viewMode = group.getViewId();
            } else {
                viewMode = PreferenceHelper.getInstance(getActivity()).getInt("shelf_mode_key", CartoonApplication.SHELF_MODE_LIST);
            }
            if (viewMode == CartoonApplication.SHELF_MODE_LIST) {
                if (listAdapter != null) {
                    listAdapter.refresh(value);
                }
            } else if (viewMode == CartoonApplication.SHELF_MODE_GRID) {
                if (gridAdapter != null) {
                    gridAdapter.refresh(value);
                }
            }
            // A non-empty shelf is shown, and chapter refreshes start only when a refresh was
            // asked for and the device is connected.
            if (value != null && value.size() > 0) {
                showContent();
                if (refreshRequested && NetworkUtils.isNetworkConnected(context)) {
                    if (viewMode == CartoonApplication.SHELF_MODE_LIST) {
                        gridRefreshPending = true;
                    } else {
                        listRefreshPending = true;
                    }
                    startRefreshThreads(value);
                }
            } else {
                if (sourceBeanList != null && sourceBeanList.size() > 0) {
                    if (banners == null || banners.size() <= 0) {
                        showError("您还未添加漫画到书架！");
                    }
                } else {
                    if (banners == null || banners.size() <= 0) {
                        showError("暂无图源，请关注漫画示例微信公众号：搜索软件或者扫描关于界面中的二维码获取图源");
                    }
                }
            }
        }
    }
}
