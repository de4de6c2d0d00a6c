/*
 * Shows the stored reading history in a list and lets the user open, search, swipe-remove or
 * batch-delete entries. initViews wires up the adapter, the swipe helper and all click handlers.
 * initData and every refresh signal call loadHistory: pull-to-refresh, a swipe removal, or a
 * message from RefreshHistoryMessageSubject. loadHistory subscribes to the database's history
 * stream on an IO thread and applies each emission on the main thread. A long press enters a
 * selection mode that shows checkboxes, disables swiping, adds a 45dp bottom margin to the list
 * and shows the shadow layout; cancel and delete leave it by reversing these steps.
 */
package com.zenvetix.cospa.fragment;

import android.graphics.Color;
import android.support.v4.IPresenter;
import android.support.v4.RefreshHistoryMessageSubject;
import rx.schedulers.Schedulers;
import android.support.v4.ScreenUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.ComicDetailActivity;
import com.zenvetix.cospa.activity.SearchComicActivity;
import com.zenvetix.cospa.adapter.HistoryComicAdapter;
import com.zenvetix.cospa.base.BaseFragment;
import com.zenvetix.cospa.bean.HistoryComicBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.event.RefreshHistoryMessageObserver;
import com.zenvetix.cospa.listener.OnLongItemClickListener;
import com.zenvetix.cospa.utils.AppExecutors;
import com.zenvetix.cospa.widget.itemtouch.ItemTouchHelperCallback;
import com.zenvetix.cospa.widget.view.ShadowLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class HistoryRecordFragment extends BaseFragment implements RefreshHistoryMessageObserver {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    @BindView(R.id.mShadowLayout)
    public ShadowLayout mShadowLayout;

    @BindView(R.id.mIndicatorRoot)
    public RelativeLayout mLoadingRootView;

    @BindView(R.id.mIndicatorView)
    public AVLoadingIndicatorView mIndicatorView;

    @BindView(R.id.error_view)
    public RelativeLayout error_view;

    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;

    @BindView(R.id.tv_retry)
    public TextView tvRetry;

    @BindView(R.id.tv_cancel)
    public TextView tv_cancel;

    @BindView(R.id.tv_select_all)
    public TextView tv_select_all;

    @BindView(R.id.tv_delete)
    public TextView tv_delete;

    /**
     * Live subscription to the history stream; loadHistory replaces it on each call and onDestroy
     * releases it.
     */
    private Subscription subscription;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Created at the end of initViews. The long-press, cancel and delete handlers read it through
     * getSwipeCallback only when they run, after it is set, to switch swiping off in selection
     * mode and back on afterwards.
     */
    private ItemTouchHelperCallback swipeCallback;
    public HistoryComicAdapter adapter;

    /**
     * Static accessor used by the anonymous listeners below; it returns null if called before
     * initViews has created the callback.
     */
    public static ItemTouchHelperCallback getSwipeCallback(HistoryRecordFragment fragment) {
        return fragment.swipeCallback;
    }

    public static HistoryRecordFragment newInstance() {
        return new HistoryRecordFragment();
    }

    @Override
    public void initViews() {
        // Registered here so refresh messages reach onRefreshHistoryMessage; it is paired with the
        // unregister call in onDestroy.
        RefreshHistoryMessageSubject.getInstance().register(this);

        // History is loaded as a whole list, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);

        adapter = new HistoryComicAdapter(getActivity());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // 10dp converted to pixels, used both as the shadow radius and as its top margin.
        int radius = (int) ScreenUtils.dp2px(context, 10.0F);

        mShadowLayout.setShadowColor(Color.parseColor("#333C3C5A"));
        mShadowLayout.setShadowRadius(radius);
        mShadowLayout.setShadowMargin(0, radius, 0, 0);

        adapter.setOnItemClickListener(this::openComicDetail);

        adapter.setOnLongItemClickListener(new OnLongItemClickListener() {

            @Override
            public void onLongClick(View view, int position) {
                // Enters selection mode. Every entry is unchecked first so no choice left from an
                // earlier selection survives, then the list is refreshed with the same items and
                // the checkboxes are shown.
                try {
                    List<HistoryComicBean> comics = new ArrayList<>();
                    for (HistoryComicBean comic : adapter.getComics()) {
                        comic.setChecked(false);
                        comics.add(comic);
                    }
                    adapter.refresh(comics);
                    adapter.setCheckBoxVisible(true);
                    getSwipeCallback(HistoryRecordFragment.this).setSwipeEnable(false);

                    // Gives the list a 45dp bottom margin while the shadow layout is shown; the
                    // cancel and delete handlers set it back to 0.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
                    layoutParams.bottomMargin = (int) ScreenUtils.dp2px(context, 45.0F);
                    refreshLayout.setLayoutParams(layoutParams);

                    mShadowLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setItemSearchListener(this::searchComic);

        adapter.setOnCheckedChangeListener(new HistoryComicAdapter.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
                // Item changes must not be notified while the RecyclerView is laying out
                if (mRecyclerView.isComputingLayout()) {
                    // Deferred with post so the check state and item change are applied after the
                    // current layout pass finishes.
                    mRecyclerView.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                adapter.getComic(position).setChecked(isChecked);
                                adapter.notifyItemChanged(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    try {
                        adapter.getComic(position).setChecked(isChecked);
                        adapter.notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Counts checked entries to pick the label of tv_select_all. For example, 3 of 3
                // checked gives 3 >= 3 and the cancel-select-all text, while 2 of 3 gives the
                // select-all text. An empty list gives 0 >= 0 and also the cancel-select-all text.
                List<HistoryComicBean> currentItems = new ArrayList<>();
                List<HistoryComicBean> datum = adapter.getComics();
                for (HistoryComicBean comic : datum) {
                    if (comic.isChecked()) {
                        currentItems.add(comic);
                    }
                }
                if (currentItems.size() >= datum.size()) {
                    tv_select_all.setText("取消全选");
                } else {
                    tv_select_all.setText("全选");
                }
            }
        });

        adapter.setOnSlideRemoveListener(this::onSlideRemoved);

        // Leaves selection mode without deleting: hides checkboxes, turns swiping back on, removes
        // the bottom margin and hides the shadow layout. The items keep their check states; the
        // next long press clears them.
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.setCheckBoxVisible(false);
                getSwipeCallback(HistoryRecordFragment.this).setSwipeEnable(true);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
                layoutParams.bottomMargin = (int) ScreenUtils.dp2px(context, 0.0F);
                refreshLayout.setLayoutParams(layoutParams);

                mShadowLayout.setVisibility(View.GONE);
            }
        });

        tv_select_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    List<HistoryComicBean> currentItems = new ArrayList<>();
                    List<HistoryComicBean> datum = adapter.getComics();
                    for (HistoryComicBean comic : datum) {
                        if (comic.isChecked()) {
                            currentItems.add(comic);
                        }
                    }
                    // Toggles the selection. If every entry is already checked, which also holds
                    // for an empty list, all are unchecked; otherwise all are checked. The items
                    // are changed in place and the same objects are passed to refresh.
                    if (currentItems.size() >= datum.size()) {
                        List<HistoryComicBean> comics = new ArrayList<>();
                        for (HistoryComicBean comic : adapter.getComics()) {
                            if (comic.isChecked()) {
                                comic.setChecked(false);
                            }
                            comics.add(comic);
                        }
                        adapter.refresh(comics);
                        tv_select_all.setText("全选");
                    } else {
                        List<HistoryComicBean> comics = new ArrayList<>();
                        for (HistoryComicBean comic : adapter.getComics()) {
                            if (!comic.isChecked()) {
                                comic.setChecked(true);
                            }
                            comics.add(comic);
                        }
                        adapter.refresh(comics);
                        tv_select_all.setText("取消全选");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Splits the current items into checked and unchecked lists in one pass.
                    List<HistoryComicBean> checkedComics = new ArrayList<>();
                    List<HistoryComicBean> remainComics = new ArrayList<>();
                    for (HistoryComicBean comic : adapter.getComics()) {
                        if (comic.isChecked()) {
                            checkedComics.add(comic);
                        } else {
                            remainComics.add(comic);
                        }
                    }
                    // Checked entries are deleted from the database before the adapter is given
                    // only the remaining ones. The steps that follow leave selection mode the same
                    // way the cancel handler does.
                    DatabaseHelper.getInstance().deleteHistoryComics(checkedComics);
                    adapter.refresh(remainComics);
                    adapter.setCheckBoxVisible(false);
                    getSwipeCallback(HistoryRecordFragment.this).setSwipeEnable(true);

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
                    layoutParams.bottomMargin = (int) ScreenUtils.dp2px(context, 0.0F);
                    refreshLayout.setLayoutParams(layoutParams);

                    mShadowLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Dragging is off and swiping on by default. The helper is attached last, after the
        // adapter and all its listeners are in place.
        swipeCallback = new ItemTouchHelperCallback(adapter);
        swipeCallback.setDragEnable(false);
        swipeCallback.setSwipeEnable(true);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Hides the loading/error container and shows the list.
     */
    public void showContent() {
        mLoadingRootView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reuses the error container for the empty state: the retry button and the spinner are hidden,
     * and only the message shows in place of the list.
     */
    public void showEmptyView() {
        tvRetry.setVisibility(View.GONE);
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        mLoadingRootView.setVisibility(View.VISIBLE);
        tvErrorView.setText("暂无阅读记录，赶紧去搜索吧");
    }

    @Override
    public void initData() {
        loadHistory();
    }

    @Override
    public void onDestroy() {
        RefreshHistoryMessageSubject.getInstance().unregister(this);
        // Stops the database subscription so later emissions no longer post view updates to this
        // fragment.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefreshHistoryMessage() {
        loadHistory();
    }

    public void loadHistory() {
        // Each call unsubscribes the earlier subscription before replacing the field, so onDestroy
        // only needs to release the most recent one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The query runs on the IO scheduler; each emission is handed to the main thread below
        // before any view is touched.
        subscription = DatabaseHelper.getInstance().observeHistoryComics()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<HistoryComicBean>>() {

                    @Override
                    public void call(final List<HistoryComicBean> comics) {
                        // Views are updated on the main thread
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {

                            @Override
                            public void run() {
                                // A null or empty result shows the empty state; otherwise the list
                                // is made visible and refreshed with the new items.
                                if (comics != null && comics.size() > 0) {
                                    showContent();
                                    adapter.refresh(comics);
                                } else {
                                    showEmptyView();
                                }
                            }
                        });
                    }
                });
    }

    private void onRefreshRequested(RefreshLayout refreshlayout) {
        loadHistory();
        // The refresh spinner stops right away, because loadHistory only subscribes and does not
        // wait for the data, which arrives later through the subscription.
        refreshlayout.finishRefresh();
    }

    private void openComicDetail(int position) {
        try {
            // The position indexes adapter.getComics(); an out-of-range position throws, and the
            // exception is caught and logged.
            HistoryComicBean historyComic = adapter.getComics().get(position);
            SearchComicBean searchComic = DatabaseHelper.getInstance().findSearchComicByNoteUrl(historyComic.getNoteUrl());
            // A stored search entry with the same note URL is preferred; without one, the detail
            // screen is started from the URL alone with the flag set to true.
            if (searchComic != null) {
                ComicDetailActivity.startBySearchComic(getActivity(), false, searchComic);
            } else {
                ComicDetailActivity.startByNoteUrl(getActivity(), true, historyComic.getNoteUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchComic(int position) {
        try {
            HistoryComicBean comic = adapter.getComics().get(position);
            // Starts a new search using the entry's name.
            SearchComicActivity.start(getActivity(), comic.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads from the database so the list matches what remains after a swipe removal.
     */
    private void onSlideRemoved() {
        loadHistory();
    }

    @Override
    public IPresenter createPresenter() {
        // No presenter is used; the fragment calls DatabaseHelper directly.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_record_view;
    }

}
