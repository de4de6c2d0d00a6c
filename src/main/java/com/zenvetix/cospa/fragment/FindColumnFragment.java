/*
 * Shows one paged column of comics from a "find" category, as a grid or a list depending on a
 * saved preference. A factory method stores the parent and child category objects, and initData
 * later reads the category url and tag from the child, builds the matching adapter and layout, and
 * wires refresh, load-more and retry. Each load goes through ComicModel.searchComic. It returns on
 * the main thread and either replaces or appends the list according to the shared page counter.
 * The first result of each page also supplies the next-page url and extra parameters sent with the
 * following request.
 */
package com.zenvetix.cospa.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.LogUtils;
import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.support.v4.BaseObserver;
import android.support.v4.RxSchedulers;
import android.support.v4.ScreenUtils;
import android.support.v4.ToastUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.ComicDetailActivity;
import com.zenvetix.cospa.activity.SearchComicActivity;
import com.zenvetix.cospa.adapter.FindComicDetailAdapter;
import com.zenvetix.cospa.adapter.FindComicGridAdapter;
import com.zenvetix.cospa.base.BaseFragment;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.model.ComicModel;
import com.zenvetix.cospa.vo.FindChildVo;
import com.zenvetix.cospa.vo.FindParentVo;
import com.zenvetix.cospa.widget.view.GridSpacingItemDecoration;
import com.zenvetix.cospa.widget.view.WrapContentGridLayoutManager;
import com.zenvetix.cospa.widget.view.WrapContentLinearLayoutManager;

import java.util.List;
import java.util.Map;

public class FindColumnFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView; // 漫画列表
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.mIndicatorRoot)
    public RelativeLayout mLoadingRootView; //加载指示器的容器
    @BindView(R.id.mIndicatorView)
    public AVLoadingIndicatorView mIndicatorView; // 加载指示器的控件
    @BindView(R.id.error_view)
    public RelativeLayout error_view; // 错误容器
    @BindView(R.id.error_view_tv) // 错误提示信息控件
    public TextView tvErrorView;
    @BindView(R.id.tv_retry) // 错误重试的按钮
    public TextView tvRetry;

    private FindComicDetailAdapter detailAdapter;
    private FindComicGridAdapter gridAdapter;

    private GridLayoutManager gridLayoutManager;
    private GridSpacingItemDecoration spacingDecoration;

    private FindParentVo parentVo;
    private FindChildVo childVo;
    private String parentTag;
    private boolean isLargeScreen; // 是否是大屏设备
    private int spanCount; // 网格每行展示几本漫画

    private String kindUrl; // 漫画类型url
    private String nextUrl; // 下一页url
    private int page = 1;
    /**
     * True means initData starts the first load itself; false defers it until loadIfPending is
     * called.
     */
    private boolean pendingLoad = true;

    /**
     * Accumulates key/value pairs parsed from results and is sent with every request; keys are
     * added or overwritten but never removed, even on refresh.
     */
    private Map<String, String> extraParams = new ArrayMap<>(); // 附加参数

    public static FindColumnFragment newInstance(FindParentVo parentVo, FindChildVo childVo) {
        FindColumnFragment findColumnFragment = new FindColumnFragment();
        findColumnFragment.parentVo = parentVo;
        findColumnFragment.childVo = childVo;

        return findColumnFragment;
    }

    /**
     * Same as the two-argument factory, but passing false for pendingService makes initData skip
     * the first load.
     */
    public static FindColumnFragment newInstance(FindParentVo parentVo, FindChildVo childVo, boolean pendingService) {
        FindColumnFragment findColumnFragment = new FindColumnFragment();
        findColumnFragment.parentVo = parentVo;
        findColumnFragment.childVo = childVo;
        findColumnFragment.pendingLoad = pendingService;

        return findColumnFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_column_view;
    }

    /**
     * Both onAttach overloads keep the inherited context field pointing at the host, so it is set
     * whichever one the platform calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * No presenter is used; data comes straight from ComicModel in loadData.
     */
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        if (childVo != null) {
            kindUrl = childVo.getKindUrl();
            parentTag = childVo.getParentTag();
        }

        // The saved preference picks the display mode each time initData runs, defaulting to the
        // list when unset.
        boolean isGridView =
                PreferenceHelper.getInstance(getActivity()).getBoolean("find_comic_view_mode_key", false);

        if (isGridView) {// 发现漫画展示模式，true：网格模式 false：列表模式
            isLargeScreen = ScreenUtils.isTabletScreen(getActivity());
            // A tablet shows five comics per grid row and a phone three.
            if (isLargeScreen) {
                spanCount = 5; // 平板
            } else {
                spanCount = 3; // 手机
            }

            // Adapters and layout managers are created only on the first call; later calls keep
            // the existing items and just redraw them.
            if (gridAdapter == null) {
                gridAdapter = new FindComicGridAdapter(getActivity());
                gridLayoutManager = new WrapContentGridLayoutManager(getActivity(), spanCount);
                mRecyclerView.setLayoutManager(gridLayoutManager);
                spacingDecoration = new GridSpacingItemDecoration(20);

                mRecyclerView.removeItemDecoration(spacingDecoration);
                mRecyclerView.addItemDecoration(spacingDecoration);
                mRecyclerView.setAdapter(gridAdapter);
            } else {
                gridAdapter.notifyDataSetChanged();
            }
            // Click listeners are set again on every call, replacing any earlier ones, so they
            // always point at the current fragment.
            gridAdapter.setOnItemClickListener(position -> {
                onGridItemClick(position);
            });
        } else {  // 列表模式
            if (detailAdapter == null) {
                detailAdapter = new FindComicDetailAdapter(getActivity(), true);

                LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                if (mRecyclerView.getItemDecorationCount() > 0) {
                    mRecyclerView.removeItemDecoration(spacingDecoration);
                }
                mRecyclerView.setLayoutManager(linearLayoutManager);
                mRecyclerView.setAdapter(detailAdapter);
            } else {
                detailAdapter.notifyDataSetChanged();
            }
            detailAdapter.setOnItemClickListener(position -> {
                onDetailItemClick(position);
            });
            detailAdapter.setItemSearchListener(position -> {
                onSearchItemClick(position);
            });
        }
        // Pull-to-refresh, manual load-more and automatic load-more at the list end are all
        // enabled here; a later empty first page switches off only the automatic one.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            onRefresh(refreshLayout);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            onLoadMore(refreshLayout);
        });
        tvRetry.setOnClickListener(view -> {
            onRetryClick(view);
        });
        // When pendingLoad is true the first page loads at once, with the loading indicator
        // covering the list.
        if (pendingLoad) {
            loadData(true);
        }
    }

    private void onSearchItemClick(int position) {
        SearchComicBean bean = detailAdapter.getList().get(position);
        SearchComicActivity.start(getActivity(), bean.getName());
    }

    /**
     * Loads only when the fragment was built with pendingService false, then sets the flag so
     * later calls do nothing. For example, pendingService false skips the load in initData, the
     * first loadIfPending loads page 1, and a second call is ignored.
     */
    public void loadIfPending() {
        if (!pendingLoad) {
            loadData(true);
            pendingLoad = true;
        }
    }

    /**
     * Retry leaves page unchanged, so after a failed load it asks for the same page again.
     */
    private void onRetryClick(View view) {
        loadData(true);
    }

    /**
     * Resetting page to 1 makes loadData's callbacks replace the list instead of appending to it;
     * nextUrl and extraParams keep their last values.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadData(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadData(false);
    }

    private void onDetailItemClick(int position) {
        SearchComicBean bean = detailAdapter.getList().get(position);
        ComicDetailActivity.startBySearchComic(getActivity(), false, bean);
    }

    private void onGridItemClick(int position) { // 点击网格漫画项事件
        SearchComicBean bean = gridAdapter.getList().get(position);
        ComicDetailActivity.startBySearchComic(getActivity(), false, bean);
    }

    /**
     * clear only decides whether the loading indicator is shown. Whether results replace or append
     * depends solely on page, read when the response arrives.
     */
    private void loadData(boolean clear) {
        if (clear) {
            showLoading();
        }
        // ioToMain delivers the callbacks on the main thread, which they need because they update
        // views and the refresh layout.
        ComicModel.getInstance().searchComic(kindUrl, page, parentTag, extraParams, nextUrl)
                .compose(RxSchedulers::ioToMain)
                .subscribe(new BaseObserver<List<SearchComicBean>>() {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // The error path does not advance page, so the next attempt requests the
                        // same page.
                        showContent();
                        String url = kindUrl;
                        // A "searchPage" placeholder in the category url is replaced by the page
                        // number for the message. For example, ".../list/searchPage" on page 3
                        // shows ".../list/3".
                        if (kindUrl.contains("searchPage")) {
                            url = url.replace("searchPage", page + "");
                        }
                        // A failed first page swaps the list for the error view with its retry
                        // button; a failed later page keeps the list and only shows a toast.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            showError(message + "\n" + url);
                        } else {
                            refreshLayout.finishLoadMore();
                            ToastUtils.show(message + "\n" + url);
                        }
                    }

                    @Override
                    public void onNext(List<SearchComicBean> comicBeans) {
                        showContent();
                        if (page == 1) {// 刷新
                            // The mode follows the adapter attached to the list, so the adapter
                            // updated is always one that initData created.
                            boolean isGridView = mRecyclerView.getAdapter() == gridAdapter;
                            if (isGridView) {
                                gridAdapter.refresh(comicBeans);
                            } else {
                                detailAdapter.refresh(comicBeans);
                            }
                            refreshLayout.finishRefresh();
                            // An empty first page turns off automatic load-more, but a manual pull
                            // can still trigger one.
                            if (comicBeans.size() <= 0) {
                                refreshLayout.setEnableAutoLoadMore(false);
                            }
                        } else {//追加
                            boolean isGridView = mRecyclerView.getAdapter() == gridAdapter;
                            if (isGridView) {
                                gridAdapter.append(comicBeans);
                            } else {
                                detailAdapter.append(comicBeans);
                            }
                            refreshLayout.finishLoadMore();
                        }

                        for (SearchComicBean bean : comicBeans) {
                            LogUtils.d("FindColumnFragment", "漫画名：" + bean.getName() +
                                    "-----" + bean.getUrlNext());
                        }

                        // The first item carries the paging data. nextUrl and extraParams are
                        // updated only when the page is non-empty and that item is not null.
                        if (comicBeans.size() > 0 && comicBeans.get(0) != null) {
                            // 从第一个漫画对象中获取额外变量和下一页url，便于后续加载
                            applyExtraParams(comicBeans.get(0).getVariable());
                            nextUrl = comicBeans.get(0).getUrlNext();
                        }

                        // page advances after every successful response, including an empty one.
                        // For example, a refresh sets page to 1, success moves it to 2, and the
                        // next load-more asks for page 2.
                        page++;
                    }
                });
    }

    /**
     * variable is parsed as a JSON object of string keys and string values and merged into
     * extraParams; null or empty input leaves the map unchanged.
     */
    private void applyExtraParams(String variable) {
        if (variable != null && !variable.isEmpty()) {
            Gson gson = new Gson();
            Map<String, String> maps =
                    gson.fromJson(variable, new TypeToken<Map<String, String>>() {
            }.getType());
            extraParams.putAll(maps);
        }
    }

    /**
     * Same view state as showError but with a fixed message.
     */
    public void showOffShelf() {
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        tvErrorView.setText("漫画已下架或是付费章节！");
    }

    /**
     * showContent, showError and showLoading each make exactly one of the list, the error view or
     * the indicator visible and hide the others.
     */
    public void showContent() {
        error_view.setVisibility(View.GONE);
        mIndicatorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    public void showError(String msg) {
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        tvErrorView.setText(msg);
    }

    public void showLoading() {
        mIndicatorView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        error_view.setVisibility(View.GONE);
    }

}
