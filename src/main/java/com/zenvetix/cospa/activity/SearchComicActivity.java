/*
 * A search screen that keeps one current keyword and a page counter. search() does the following
 * in order: it trims the text, moves it to the front of the saved history, lists matching comics
 * already on the shelf, resets the page to 1 and asks SearchComicModel for the first page. The
 * model reports back through the OnSearchListener methods. refreshSearchBook clears both result
 * adapters, loadMoreSearchBook merges each batch into the adapter now shown, and the finish and
 * error callbacks stop the refresh animations and hide the stop button. Only one of the grid and
 * list adapters is displayed at a time, and switching copies its results into the other.
 */
package com.zenvetix.cospa.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;
import android.support.v4.ScreenHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gaoneng.library.AutoScrollBackLayout;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.SearchBookshelfAdapter;
import com.zenvetix.cospa.adapter.SearchComicAdapter;
import com.zenvetix.cospa.adapter.SearchComicListAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.model.SearchComicModel;
import com.zenvetix.cospa.utils.JsonUtils;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.widget.view.FlowAdapter;
import com.zenvetix.cospa.widget.view.FlowLayout;
import com.zenvetix.cospa.widget.view.SearchEditText;
import com.zenvetix.cospa.widget.view.refresh.JFengRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches comics by name or author on all enabled sources, or on the one chosen in the source
 * popup. Before a search it shows the search history (kept as a JSON list in the "search_history"
 * preference); results merge the same name and author across sources, as a grid or a list.
 */
public class SearchComicActivity extends BaseActivity implements SearchComicModel.OnSearchListener {
    /**
     * Preference key holding the history as a JSON array of strings; initData falls back to "[]",
     * so a missing key gives an empty list.
     */
    private static final String HISTORY_KEY = "search_history";

    public Toolbar tbToolbar;
    public JFengRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public FlowLayout mFlowLayout;
    public LinearLayout mFlowView;
    public ImageView ivCleanHistory;
    public FloatingActionButton mFloatingButton;
    public FloatingActionsMenu mFloatingActionsMenu;
    public AutoScrollBackLayout scrollLayout;
    public LinearLayout ll_comic_source;
    public TextView tv_source_name;
    public SearchEditText et_search_comic;
    public LinearLayout root_search_view;
    public LinearLayout ll_comic_shelf;
    public RecyclerView shelfRecyclerView;
    public com.google.android.material.floatingactionbutton.FloatingActionButton fabSearchStop;

    private SearchComicModel searchComicModel;
    private SearchComicAdapter gridAdapter;
    private SearchComicListAdapter listAdapter;
    private SearchBookshelfAdapter shelfAdapter;
    private SearchSourceView sourceView;
    /**
     * Most recent first and free of duplicates, because search() removes a keyword before
     * inserting it at index 0; initData replaces the whole list.
     */
    private List<String> history = new ArrayList<>();
    /**
     * True while listAdapter is shown; it picks the adapter that receives merged results and the
     * one whose count getItemCount reports.
     */
    private boolean listMode;
    /**
     * Last trimmed query, reused by pull to refresh, load more and a source change; it stays empty
     * until a non-blank search runs.
     */
    private String keyword = "";
    /**
     * Reset to 1 by search() and pre-incremented by each load more, so the first load more asks
     * for page 2.
     */
    private int page = 1;

    /**
     * The "keyword" extra is read in initData, where a non-empty value is searched at once.
     */
    public static void start(Context context, String name) {
        Intent intent = new Intent(context, SearchComicActivity.class);
        intent.putExtra("keyword", name);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_comic_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setupToolbar(this, tbToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        scrollLayout.bindScrollBack();
        // Both arguments are this activity, which implements SearchComicModel.OnSearchListener and
        // so receives the model's callbacks.
        searchComicModel = new SearchComicModel(this, this);
        gridAdapter = new SearchComicAdapter(this);
        gridAdapter.setOnItemClickListener(position -> openComic(gridAdapter.getComic(position)));
        listAdapter = new SearchComicListAdapter(this);
        listAdapter.setOnItemClickListener(position -> openComic(listAdapter.getItem(position)));
        // Both adapters must exist first, since showResults reads from the other adapter; this
        // starts in grid mode with an empty list.
        showResults(false);
        // Pull to refresh reruns the whole search; with an empty keyword, search() just ends the
        // refresh and shows the history.
        mRefreshLayout.setOnRefreshListener(layout -> search(keyword));
        mRefreshLayout.setOnLoadMoreListener(layout -> {
            searchComicModel.setPage(++page);
            searchComicModel.searchBook(keyword, System.currentTimeMillis(), false);
        });

        shelfAdapter = new SearchBookshelfAdapter(this);
        shelfAdapter.setOnSearchComicListener(info -> ComicDetailActivity.startByNoteUrl(this, true, info.getNoteUrl()));
        shelfRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        shelfRecyclerView.setAdapter(shelfAdapter);

        // Any editor action runs the search and is consumed by returning true.
        et_search_comic.setOnEditorActionListener((v, actionId, event) -> {
            search(et_search_comic.getText().toString());
            return true;
        });
        et_search_comic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Emptying the box only brings the history back; keyword and the result adapters keep
            // their contents, so a refresh still repeats the last query.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    showHistory();
                }
            }
        });
        // search() also moves the tapped entry to the front of the history.
        mFlowLayout.setOnItemClickListener((view, position, parent) -> {
            et_search_comic.setText(history.get(position));
            search(history.get(position));
        });
        // The emptied list is written at once, so the stored value becomes an empty JSON array.
        ivCleanHistory.setOnClickListener(v -> {
            history.clear();
            PreferenceHelper.getInstance(this).putString(HISTORY_KEY, JsonUtils.toJson(history));
            showHistory();
        });
        sourceView = new SearchSourceView(this, new SearchSourceView.onSourceFilterListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onChange(ComicSourceBean sourceBean) {
                // A null source means every enabled source is searched.
                tv_source_name.setText(sourceBean == null ? "全部图源" : sourceBean.getBookSourceName());
                searchComicModel.setSource(sourceBean);
                // Re-runs the current query on the new source only if one has been searched.
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                }
            }
        });
        ll_comic_source.setOnClickListener(v -> ScreenHelper.showPopupAsDropDown(sourceView.createPopupWindow(), tbToolbar));
        // Collapses the menu first, then flips between grid and list.
        mFloatingButton.setOnClickListener(v -> {
            mFloatingActionsMenu.collapse();
            showResults(!listMode);
        });
        // Cancels the model and ends both the refresh and the load-more animations, since either
        // may be running.
        fabSearchStop.setOnClickListener(v -> {
            searchComicModel.cancelSearch();
            fabSearchStop.setVisibility(View.GONE);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        });
    }

    @Override
    public void initData() {
        // History loads before the intent keyword is searched, so that keyword ends up at the
        // front of it.
        history = JsonUtils.fromJsonList(PreferenceHelper.getInstance(this).getString(HISTORY_KEY, "[]"), String.class);
        showHistory();
        String name = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(name)) {
            et_search_comic.setText(name);
            search(name);
        }
    }

    /**
     * An empty query runs no search and shows the history instead.
     */
    private void search(String text) {
        // Surrounding spaces are dropped, so "  abc " is stored and searched as "abc".
        keyword = text.trim();
        if (keyword.isEmpty()) {
            mRefreshLayout.finishRefresh();
            showHistory();
            return;
        }
        // Move to front: history [a, b, c] and a search for "b" gives [b, a, c].
        history.remove(keyword);
        history.add(0, keyword);
        PreferenceHelper.getInstance(this).putString(HISTORY_KEY, JsonUtils.toJson(history));
        ScreenHelper.hideSoftInput(et_search_comic);
        mFlowView.setVisibility(View.GONE);
        // Local comics matching the keyword are kept only if their note URL is on the shelf; the
        // shelf section is hidden when none match.
        List<ComicInfoBean> onShelf = new ArrayList<>();
        for (ComicInfoBean info : ComicShelfRepository.searchComicInfo(keyword)) {
            if (ComicShelfRepository.existsShelfBook(info.getNoteUrl())) {
                onShelf.add(info);
            }
        }
        shelfAdapter.refresh(onShelf);
        ll_comic_shelf.setVisibility(onShelf.isEmpty() ? View.GONE : View.VISIBLE);
        // Load more is enabled again because refreshFinish may have turned it off for the previous
        // query.
        page = 1;
        searchComicModel.setPage(page);
        mRefreshLayout.setEnableLoadMore(true);
        // Stays visible until a finish or error callback hides it.
        fabSearchStop.setVisibility(View.VISIBLE);
        searchComicModel.searchBook(keyword, System.currentTimeMillis(), true);
    }

    private void showHistory() {
        mFlowView.setVisibility(View.VISIBLE);
        ll_comic_shelf.setVisibility(View.GONE);
        // A new FlowAdapter is built over the same history list each time, so it always reflects
        // the latest order.
        mFlowLayout.setAdapter(new FlowAdapter<String>(history) {
            @Override
            public View getView(int position, FlowLayout parent) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history_view, parent, false);
                tv.setText(getItem(position));
                return tv;
            }
        });
    }

    /**
     * Switches the results between the grid and the list, carrying the current results over.
     */
    private void showResults(boolean asList) {
        listMode = asList;
        if (asList) {
            // Each adapter gets its own copy, so clearing or merging one never changes the other's
            // list.
            listAdapter.replaceList(keyword, new ArrayList<>(gridAdapter.getList()));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(listAdapter);
        } else {
            gridAdapter.refresh(new ArrayList<>(listAdapter.getList()));
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            mRecyclerView.setAdapter(gridAdapter);
        }
    }

    private void openComic(SearchComicBean comic) {
        ComicDetailActivity.startBySearchComic(this, false, comic);
    }

    @Override
    public void refreshSearchBook() {
        // Both adapters are cleared so that switching views cannot bring back results of the
        // previous query.
        gridAdapter.clearList();
        listAdapter.clearList();
    }

    @Override
    public void refreshFinish(Boolean isEmpty) {
        fabSearchStop.setVisibility(View.GONE);
        mRefreshLayout.finishRefresh();
        // An empty first page turns load more off.
        mRefreshLayout.setEnableLoadMore(!isEmpty);
    }

    @Override
    public void loadMoreFinish(Boolean isEmpty) {
        fabSearchStop.setVisibility(View.GONE);
        mRefreshLayout.finishLoadMore(0, true, isEmpty);
    }

    @Override
    public void loadMoreSearchBook(List<SearchComicBean> items) {
        // Only the visible adapter is updated; the other receives these items when showResults
        // copies them over.
        if (listMode) {
            listAdapter.mergeList(items, keyword);
        } else {
            gridAdapter.mergeComics(items, keyword);
        }
    }

    @Override
    public void searchBookError(Boolean isRefresh) {
        // Ends both animations whether the failed request was a refresh or a load more.
        fabSearchStop.setVisibility(View.GONE);
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore(false);
        ToastUtils.show("搜索失败");
    }

    @Override
    public Boolean checkIsExist(SearchComicBean bean) {
        return false;
    }

    @Override
    public int getItemCount() {
        // Reports the size of the adapter now on screen.
        return listMode ? listAdapter.getItemCount() : gridAdapter.getItemCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The model is torn down before the activity's own teardown.
        searchComicModel.onDestroy();
        super.onDestroy();
    }
}
