/*
 * Lists the stored comic sources that have a non-empty find-rule URL as parent rows in a
 * RecyclerView. loadData builds the full list from two preference flags; it runs on start, on
 * pull-to-refresh and on a bus message. filterSources rebuilds the rows on every change of the
 * search text. The searching flag, set by the query listener, chooses between a greenDAO LIKE
 * query and the full list. Both loaders call adapter.refresh, which needs the adapter that
 * setupSearchView creates. The error panel and the scrolling content are shown alternately.
 */
package com.zenvetix.cospa.fragment;

import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.support.v4.MessageBus;
import io.reactivex.disposables.CompositeDisposable;
import android.support.v4.ScreenUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gaoneng.library.AutoScrollBackLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.FindComicAdaprter;
import com.zenvetix.cospa.base.BaseFragment;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.ComicSourceBeanDao;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.event.RefreshBookGroupMessageObserver;
import com.zenvetix.cospa.utils.ViewStyleUtils;
import com.zenvetix.cospa.vo.FindParentVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 发现页面
 */
public class ComicFindFragment extends BaseFragment implements RefreshBookGroupMessageObserver {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.scroll_layout)
    public AutoScrollBackLayout scrollLayout;
    @BindView(R.id.error_view)
    public RelativeLayout error_view;
    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;
    @BindView(R.id.tv_retry)
    public TextView tvRetry;
    @BindView(R.id.searchView)
    public SearchView searchView;
    private FindComicAdaprter adapter;
    /**
     * True while the search box holds any text; filterSources reads it to pick the query path.
     */
    private boolean searching;//搜索还是显示
    private SearchView.SearchAutoComplete searchAutoComplete;
    public CompositeDisposable disposables = new CompositeDisposable();

    public static ComicFindFragment newInstance() {
        return new ComicFindFragment();
    }

    /**
     * Hides the scrolling content and shows the error panel; showContent reverses both visibility
     * changes.
     */
    public void showError(String errorMsg) {
        error_view.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.GONE);
        tvErrorView.setText(errorMsg);
        tvRetry.setText("点击刷新");
    }
    public void showContent() {
        error_view.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comic_find_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        setupSearchView();
        //下拉刷新
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });
    }

    @Override
    public void initData() {
        // This registration is paired with unregister in onDestroy, so the fragment stops
        // receiving refresh messages once it is destroyed.
        MessageBus.getInstance().register(this);
        loadData();
    }

    @Override
    public void onDestroy() {
        MessageBus.getInstance().unregister(this);
        // The field is set to null after dispose, so a repeated onDestroy skips the dispose call.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Clears focus and hides the keyboard so the soft input does not stay open while the
        // fragment is paused.
        searchView.clearFocus();
        ScreenUtils.hideSoftInput(searchView);
        super.onPause();
    }

    private void setupSearchView() {
        scrollLayout.bindScrollBack();
        ViewStyleUtils.applySearchStyle(searchView,"搜索图源名");
        // search_src_text is the SearchView's inner text field, which is styled directly here.
        searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        //设置提示文字颜色和字体大小
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.white_pressed));
        searchAutoComplete.setTextSize(14);
        // Expands the field permanently, then clears focus and hides the keyboard so opening the
        // page does not pop up the keyboard.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        ScreenUtils.hideSoftInput(searchView);
        //搜索
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Example: typing "a" sets searching to true and runs a LIKE query; deleting back
                // to "" sets it to false and restores the full filtered list.
                searching=!TextUtils.isEmpty(newText);
                filterSources();
                return false;
            }
        });

        // The adapter is created here; loadData and filterSources both call adapter.refresh.
        adapter = new FindComicAdaprter(getActivity());
        LinearLayoutManager layoutManager =new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemViewCacheSize(10);
        // A null item animator means list refreshes redraw rows without change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onRefreshBookGroupMessage() {
        showContent();
        loadData();
    }

    private void loadData(){
        showContent();
        List<ComicSourceBean>comicSourceBeans;
        // The two flags pick the DatabaseHelper query, sorted or by enabled state;
        // pref_show_all_find defaults to true and is passed through unchanged.
        boolean sortByLetter = PreferenceHelper.getInstance(getActivity()).getBoolean("pref_find_letter_sort", false);
        boolean showEnableSource = PreferenceHelper.getInstance(getActivity()).getBoolean("pref_show_all_find", true);
        if (sortByLetter) {
            comicSourceBeans = new ArrayList<>(DatabaseHelper.getInstance().getSortedComicSources(showEnableSource));
        } else {
            comicSourceBeans = new ArrayList<>(DatabaseHelper.getInstance().getComicSourcesByEnabled(showEnableSource));
        }
        List<FindParentVo> parents = new ArrayList<>();
        try {
            for (ComicSourceBean sourceBean:comicSourceBeans) {
                // Only sources with a non-empty find-rule URL become rows, each carrying the
                // source name as its parent name and the source URL as its tag.
                if(!TextUtils.isEmpty(sourceBean.getRuleFindUrl())){
                    FindParentVo parentVo = new FindParentVo();
                    parentVo.setParentName(sourceBean.getBookSourceName());
                    parentVo.setParentTag(sourceBean.getBookSourceUrl());
                    parents.add(parentVo);
                }
            }
            adapter.refresh(parents);
            refreshLayout.finishRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新数据
    public void filterSources() {
        List<ComicSourceBean> comicSourceBeans = new ArrayList<>();
        List<FindParentVo> parents = new ArrayList<>();
        if (searching) {
            // Wrapping the text in % gives a contains match; for example, "man" becomes "%man%".
            String searchKey = "%" + searchView.getQuery() + "%";
            QueryBuilder<ComicSourceBean> status = DatabaseManager.getInstance().getDaoSession().getComicSourceBeanDao().queryBuilder();
            // The query keeps rows whose URL is not null and whose name, group or URL contains the
            // key, ordered by weight descending and then by the user's SourceSort order.
            comicSourceBeans = status
                    .where(status.and(ComicSourceBeanDao.Properties.BookSourceUrl.isNotNull(),
                            status.or(ComicSourceBeanDao.Properties.BookSourceName.like(searchKey),
                                    ComicSourceBeanDao.Properties.BookSourceGroup.like(searchKey),
                                    ComicSourceBeanDao.Properties.BookSourceUrl.like(searchKey))))
                    .orderDesc(ComicSourceBeanDao.Properties.Weight).orderRaw(getSortOrder()).list();
        } else {
            // The non-search path repeats loadData's selection and keeps only sources with a
            // find-rule URL.
            boolean sortByLetter = PreferenceHelper.getInstance(getActivity()).getBoolean("pref_find_letter_sort", false);
            boolean showEnableSource = PreferenceHelper.getInstance(getActivity()).getBoolean("pref_show_all_find", true);
            List<ComicSourceBean> allSources;
            if (sortByLetter) {
                allSources = new ArrayList<>(DatabaseHelper.getInstance().getSortedComicSources(showEnableSource));
            } else {
                allSources = new ArrayList<>(DatabaseHelper.getInstance().getComicSourcesByEnabled(showEnableSource));
            }
            try {
                for (ComicSourceBean sourceBean : allSources) {
                    if (!TextUtils.isEmpty(sourceBean.getRuleFindUrl())) {
                        comicSourceBeans.add(sourceBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Search results are filtered by find-rule URL here as well, so both paths produce the
        // same kind of rows; an empty result refreshes the adapter with no rows.
        if (comicSourceBeans != null && comicSourceBeans.size() > 0) {
            for (ComicSourceBean sourceBean : comicSourceBeans) {
                if (!TextUtils.isEmpty(sourceBean.getRuleFindUrl())) {
                    FindParentVo parentVo = new FindParentVo();
                    parentVo.setParentName(sourceBean.getBookSourceName());
                    parentVo.setParentTag(sourceBean.getBookSourceUrl());
                    parents.add(parentVo);
                }
            }
        }
        adapter.refresh(parents);
    }

    /**
     * Maps SourceSort as follows: 1 gives weight descending, 2 gives name ascending, and 0 or any
     * other value gives serial number ascending.
     */
    public String getSortOrder() {
        int source_order = PreferenceHelper.getInstance(CartoonApplication.getAppContext()).getInt("SourceSort", 0);
        String sort = ComicSourceBeanDao.Properties.SerialNumber.columnName + " ASC";
        if (source_order == 1) {
            sort = ComicSourceBeanDao.Properties.Weight.columnName + " DESC";
        } else if (source_order == 2) {
            // COLLATE LOCALIZED is Android SQLite's collation for the current locale, so names
            // sort in locale order.
            sort = ComicSourceBeanDao.Properties.BookSourceName.columnName + " COLLATE LOCALIZED ASC";
        }
        return sort;
    }
}
