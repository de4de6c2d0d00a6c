/*
 * Lists comics for one discovery category, loading them page by page through pull-to-refresh and
 * automatic load-more. The url, title and tag come from intent extras. Each load passes url and
 * tag, the current page number, the accumulated variables and the next-page URL to
 * ComicModel.searchComic. The first item of each non-empty page supplies the variables and next
 * URL for the following request, so loads depend on running in order. Tapping an item opens its
 * details, and a second item action searches by its name.
 */
package com.zenvetix.cospa.activity;

import android.support.v4.RxLifecycleUtils;
import android.support.v4.BaseObserver;
import android.support.v4.IPresenter;
import android.support.v4.RxSchedulers;
import android.support.v4.StatusBarUtils;
import android.support.v4.ToastUtils;
import android.util.ArrayMap;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gaoneng.library.AutoScrollBackLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.FindComicDetailAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.model.ComicModel;
import com.zenvetix.cospa.utils.ToolbarHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class FindComicDetailActivity extends BaseActivity {
    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.mAppBarLayout)
    public AppBarLayout mAppBarLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.scroll_layout)
    public AutoScrollBackLayout scrollLayout;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    /**
     * Read once from intent extras in initViews. url and tag go into every search call; title goes
     * only to the toolbar.
     */
    private String url, title, tag;
    /**
     * A 1-based page counter. It is reset by refresh and raised after each delivered page, and
     * both callbacks check it to decide whether to finish the refresh indicator or the load-more
     * indicator.
     */
    private int page = 1;
    /**
     * Next-page URL taken from the first item of the latest non-empty page. It is left unchanged
     * when a page comes back empty.
     */
    private String nextUrl;
    private FindComicDetailAdapter adapter;
    /**
     * Variables merged from each page's first item. A later page's value replaces an earlier one
     * with the same key.
     */
    private Map<String, String> variables = new ArrayMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_comic_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // autoRefresh fires the refresh listener set in initViews, so the first page loads through
        // onRefreshData.
        refreshLayout.autoRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void initViews() {
        scrollLayout.bindScrollBack();
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        tag = getIntent().getStringExtra("tag");

        StatusBarUtils.applyPrimaryColor(this);
        // 设置标题
        ToolbarHelper.setupToolbar(this, mToolbar, title);
        adapter = new FindComicDetailAdapter(this, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // 上拉加载更多
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        // The refresh listener resets page and the load-more listener keeps it; both then call
        // loadData, so the refresh layout drives all loading.
        refreshLayout.setOnRefreshListener(layout -> FindComicDetailActivity.this.onRefreshData((RefreshLayout) layout));
        refreshLayout.setOnLoadMoreListener(layout -> FindComicDetailActivity.this.onLoadMoreData((RefreshLayout) layout));

        // 设置点击监听
        adapter.setOnItemClickListener(position -> FindComicDetailActivity.this.openComicDetail(position));
        adapter.setItemSearchListener(position -> FindComicDetailActivity.this.openSearch(position));
    }

    private void openComicDetail(int position) {
        // position indexes the adapter's current list, which refresh replaces and load-more
        // extends.
        SearchComicBean comic = adapter.getList().get(position);
        ComicDetailActivity.startBySearchComic(this, false, comic);
    }

    private void openSearch(int position) {
        SearchComicBean comic = adapter.getList().get(position);
        SearchComicActivity.start(this, comic.getName());
    }

    private void parseVariables(String variableStr) {
        if (variableStr == null || variableStr.isEmpty()) {
            return;
        }

        // The string must be a JSON object with string values; for example, {"k":"v"} adds key k.
        // Malformed JSON makes Gson throw.
        Map<String, String> vars = new Gson().fromJson(variableStr, new TypeToken<Map<String, String>>() {
        }.getType());
        variables.putAll(vars);
    }

    private void onRefreshData(RefreshLayout refreshLayout) {
        // Only page is reset here; variables and nextUrl keep what the last page set.
        page = 1;
        loadData();
    }

    private void onLoadMoreData(RefreshLayout refreshLayout) {
        loadData();
    }

    private void loadData() {
        ComicModel.getInstance().searchComic(url, page, tag, variables, nextUrl)
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(FindComicDetailActivity.this))
                .subscribe(new BaseObserver<List<SearchComicBean>>() {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.show(msg);
                        // page is not raised on error, so the next pull retries the same page.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is kept in the inherited disposables collection.
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(List<SearchComicBean> searchComicBeans) {
                        if (page == 1) {
                            adapter.refresh(searchComicBeans);
                            refreshLayout.finishRefresh();
                            // An empty first page turns off automatic load-more, though load-more
                            // itself stays enabled.
                            if (searchComicBeans.size() <= 0) {
                                refreshLayout.setEnableAutoLoadMore(false);
                            }
                        } else {
                            adapter.append(searchComicBeans);
                            refreshLayout.finishLoadMore();
                        }

                        // For example, a page whose first item carries variable {"p":"2"} and a
                        // next URL feeds both into the following loadData call.
                        if( searchComicBeans.size() > 0 && searchComicBeans.get(0) != null) {
                            FindComicDetailActivity.this.parseVariables(searchComicBeans.get(0).getVariable());
                            FindComicDetailActivity.this.nextUrl = searchComicBeans.get(0).getUrlNext();
                        }

                        // Raised even after an empty page.
                        page++;
                    }
                });
    }
}
