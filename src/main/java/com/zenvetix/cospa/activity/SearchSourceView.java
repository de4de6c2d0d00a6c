/*
 * Builds a popup that lets the user pick a comic source from a three-column grid, with a search
 * box that narrows the list through a database query. A caller first calls createPopupWindow,
 * which inflates the layout, binds the views and runs initView to set up the popup, grid adapter
 * and search box before loading sources. onClosePopw then shows the popup below an anchor view.
 * Each change of the search text sets hasQuery and reloads the grid. Choosing a cell passes its
 * source bean, or null for the leading "全部" cell, to the listener's onChange and closes the popup;
 * closing also calls onDismiss. The adapter, its lazily created filter and the popup share the
 * fields of this outer class.
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.PreferenceHelper;
import android.support.v4.ScreenHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.ComicSourceBeanDao;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.ViewStyleUtils;
import com.zenvetix.cospa.widget.scroller.FastScroller;
import com.zenvetix.cospa.widget.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 搜索sourceView
 */
public class SearchSourceView implements TextView.OnEditorActionListener {

    @BindView(R.id.searchView)
    public SearchView searchView;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.close_popw)
    public View closePopw;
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


    /**
     * Stays null until createPopupWindow runs, which is why every method that touches the popup
     * checks for null first.
     */
    private PopupWindow popupWindow;
    private Activity activity;
    private View filterView;
    private SourceFilterAdapter adapter;
    private SearchView.SearchAutoComplete searchText;
    /**
     * Decides which branch loadSources takes: a LIKE query when the search text is non-empty,
     * otherwise the full source list.
     */
    private boolean hasQuery;
    private onSourceFilterListener listener;
    /**
     * Created only by SourceFilterAdapter.getFilter; while it is null, onPopupDismiss skips
     * clearing the search text.
     */
    private SourceFilterAdapter.SourceFilter sourceFilter;

    /**
     * Only stores references; the view fields stay null until createPopupWindow binds them.
     */
    public SearchSourceView(Activity contextView, onSourceFilterListener listener) {
        activity = contextView;
        this.listener = listener;
    }

    public void showContent() {
        error_view.setVisibility(View.GONE);
        mIndicatorView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        error_view.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void initView() {
        // filterView and the bound fields must already be set by createPopupWindow; if initView
        // runs first, the popup gets no content view and the bound fields are still null.
        popupWindow = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置窗口的键盘事件
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//总是显示软键盘
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//默认隐藏软键盘，弹出时平移布局
        //点击外部popupwindow消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.update();
        popupWindow.setTouchable(true);
        closePopw.getLayoutParams();
        // Sends touches on the close area to onClosePopwTouch, which closes the popup on the first
        // press.
        closePopw.setOnTouchListener((v, event) -> onClosePopwTouch(v, event));
        popupWindow.setOnDismissListener(() -> onPopupDismiss());

        adapter = new SourceFilterAdapter();
        // Three columns per row; the item decoration adds spacing between the cells.
        final GridLayoutManager gridManager = new GridLayoutManager(activity, 3);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(10);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(gridManager);
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        // Stable ids are simply the positions, as getItemId shows, so an id describes a slot and
        // not a particular source.
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
        // The callback gets an adapter position, which onSourceSelected looks up in the adapter's
        // current list.
        adapter.setOnItemClickListener((position) -> {
            onSourceSelected(position);
        });
        ViewStyleUtils.applySearchStyle(searchView, "搜索图源名");
        searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(activity.getResources().getColor(R.color.white_pressed));
        searchText.setTextSize(14);
        // Expanding the view shows the text field without the user tapping an icon; clearFocus
        // then keeps it from taking focus on its own.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        searchText.setOnEditorActionListener(this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Fires on every edit, including deleting all text, so emptying the box switches
                // loadSources back to the full list.
                hasQuery = !TextUtils.isEmpty(newText);
                loadSources();
                return false;
            }
        });
        showContent();
        loadSources();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return false;
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public PopupWindow createPopupWindow() {
        filterView = LayoutInflater.from(activity).inflate(R.layout.source_filter_view, null, false);
        ButterKnife.bind(this,filterView);
        initView();
        return popupWindow;
    }

    /**
     * Without a query, gets every source and puts a null entry at the front; with a query, asks
     * the source table through greenDAO.
     */
    public void loadSources() {
        List<ComicSourceBean> sources = null;
        if (hasQuery) {
            // Wraps the text in SQL wildcards, so typing "abc" gives "%abc%" and matches any name,
            // group or URL that contains abc.
            String keyword = "%" + searchView.getQuery() + "%";
            QueryBuilder<ComicSourceBean> comicSourceBeanQueryBuilder = DatabaseManager.getInstance().getDaoSession().getComicSourceBeanDao().queryBuilder();
            Property bookSourceUrl = ComicSourceBeanDao.Properties.BookSourceUrl;
            // Rows with a null source URL are always left out; the rest must match the keyword in
            // name, group or URL, and are ordered by weight descending and then by the order from
            // getSortOrder.
            sources = comicSourceBeanQueryBuilder.where(
                    comicSourceBeanQueryBuilder.and(
                            bookSourceUrl.isNotNull(),
                            comicSourceBeanQueryBuilder.or(
                                    ComicSourceBeanDao.Properties.BookSourceName.like(keyword),
                                    ComicSourceBeanDao.Properties.BookSourceGroup.like(keyword),
                                    bookSourceUrl.like(keyword))))
                    .orderDesc(ComicSourceBeanDao.Properties.Weight)
                    .orderRaw(getSortOrder())
                    .list();

        } else {
            sources = ComicSourceModel.getAllSources();
            // The null entry at index 0 becomes the "全部" cell; it is added only when sources
            // exist, so with no sources the grid is empty. With 5 sources the adapter holds 6
            // items and position 0 is null.
            if(sources.size()>0){
                sources.add(0,null);
            }
        }
        // Replaces the adapter's items with the new list.
        adapter.refresh(sources);
    }

    public void showError(String text) {
        error_view.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        tvErrorView.setText(text);
        tvRetry.setVisibility(View.GONE);
    }

    /**
     * Shows the popup as a drop-down anchored to the given view; it does nothing until
     * createPopupWindow has made the popup.
     */
    public void onClosePopw(View view) {
        if (popupWindow != null) {
            ScreenHelper.showPopupAsDropDown(popupWindow, view);
        }
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    /**
     * Acts only on ACTION_DOWN and returns true for every event, so the close area consumes all
     * its touches and never gets a click.
     */
    private boolean onClosePopwTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (listener != null) {
                listener.onDismiss();
            }
        }
        return true;
    }

    /**
     * Runs whenever the popup closes, by any path. A filter with a non-empty constraint is reset
     * and the search field emptied, which also fires onQueryTextChange and reloads the full list.
     */
    private void onPopupDismiss() {
        if (sourceFilter != null && sourceFilter.clearFilter()) {
            searchText.setText(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Hides the keyboard before reporting the choice. Position 0 in the unfiltered list holds
     * null, so choosing "全部" passes null to onChange.
     */
    private void onSourceSelected(int position) {
        ScreenHelper.hideSoftInput(searchView);
        ComicSourceBean sourceBean = adapter.getItem(position);
        if (listener != null) {
            listener.onChange(sourceBean);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Reads the "SourceSort" preference: 1 sorts by weight descending, 2 by name with localized
     * collation ascending, and any other value, including the default 0, by serial number
     * ascending. A stored 2 yields the name column followed by " COLLATE LOCALIZED ASC".
     */
    public String getSortOrder() {
        int bookshelfSort = PreferenceHelper.getInstance(CartoonApplication.getAppContext()).getInt("SourceSort", 0);
        String sortBy;
        switch (bookshelfSort) {
            case 1:
                sortBy = ComicSourceBeanDao.Properties.Weight.columnName + " DESC";
                break;
            case 2:
                sortBy = ComicSourceBeanDao.Properties.BookSourceName.columnName + " COLLATE LOCALIZED ASC";
                break;
            default:
                sortBy = ComicSourceBeanDao.Properties.SerialNumber.columnName + " ASC";
                break;
        }
        return sortBy;
    }


    /**
     * Grid adapter over the outer class's source list; items may contain null, which stands for
     * the "全部" cell.
     */
    public class SourceFilterAdapter extends RecyclerView.Adapter<SourceFilterView.SourceViewHolder> implements FastScroller.SectionIndexer, Filterable {
        private List<ComicSourceBean> items = new ArrayList<>();
        private OnItemClickListener itemClickListener;
        /**
         * Base copy that performFiltering returns when the constraint is empty.
         */
        private List<ComicSourceBean> filteredItems = new ArrayList<>();

        @NonNull
        @Override
        public SourceFilterView.SourceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(activity).inflate(R.layout.source_filter_item_view, viewGroup,false);
            return new SourceFilterView.SourceViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull SourceFilterView.SourceViewHolder holder, int position) {
            // A null entry is the "全部" cell, so it gets fixed text instead of a source name.
            ComicSourceBean sourceBean = items.get(position);
            if (sourceBean == null) {
                holder.tvItem.setText("全部");
            } else {
                holder.tvItem.setText(sourceBean.getBookSourceName());
            }
            // The listener keeps the position from this bind; every refresh calls
            // notifyDataSetChanged, so cells are bound again with their new positions.
            holder.itemView.setOnClickListener((v) -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
        }

        @Override
        public Filter getFilter() {
            // Creates one filter and stores it in the outer sourceFilter field, so onPopupDismiss
            // can reach the same instance later.
            if (sourceFilter == null) {
                sourceFilter = new SourceFilter();
            }
            return sourceFilter;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public CharSequence getSectionText(int position) {
            // Gives the fast scroller the first character of the source name, for example "A" for
            // "Alpha"; a null entry or a blank name gives an empty string.
            String comicName = "";
            ComicSourceBean item = items.get(position);
            if (item != null) {
                String strName = item.getBookSourceName();
                if (!StringUtils.isBlank(strName)) {
                    comicName = strName.substring(0, 1);
                }
            }
            return comicName;
        }


        /**
         * The list must not be null, because addAll would throw; the caller's list is copied into
         * items, not kept.
         */
        public void refresh(List<ComicSourceBean> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }


        public ComicSourceBean getItem(int position) {
            return items.get(position);
        }

        public class SourceFilter extends Filter {

            /**
             * Constraint of the last published result; clearFilter uses it to tell whether a
             * filter is active.
             */
            private CharSequence lastConstraint;

            private void reapplyFilter() {
                filter(lastConstraint);
            }

            /**
             * Returns true only when the last published constraint was non-empty and a reset was
             * started; Filter.filter does the work in the background, so items change after this
             * returns.
             */
            public boolean clearFilter() {
                if (!TextUtils.isEmpty(lastConstraint)) {
                    filter(null);
                    return true;
                }
                return false;
            }

            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                if (filteredItems == null) {
                    synchronized (items) {
                        filteredItems = new ArrayList<>(items);
                    }
                }
                if (TextUtils.isEmpty(charSequence)) {
                    synchronized (items) {
                        final ArrayList<ComicSourceBean> list = new ArrayList<>(filteredItems);
                        results.values = list;
                        results.count = list.size();
                    }
                } else {
                    final ArrayList<ComicSourceBean> newValues = new ArrayList<>();
                    final String lowercaseString = charSequence.toString();
                    for (ComicSourceBean value : items) {
                        if (StringUtils.contains(value.getBookSourceName(), lowercaseString)) {
                            newValues.add(value);
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Empties the list and adds the result only when it is non-empty, so a constraint
                // with no matches leaves an empty grid.
                lastConstraint = constraint;
                items.clear();
                notifyDataSetChanged();
                if (results.count > 0) {
                    items.addAll((List<ComicSourceBean>) results.values);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Callbacks to the owner: onDismiss when the popup closes, onChange with the chosen source,
     * which is null for the "全部" cell.
     */
    public interface onSourceFilterListener {
        void onDismiss();

        void onChange(ComicSourceBean sourceBean);

    }

}
