/*
 * Shows a drop-down popup where the user picks a comic source that has a find rule, either from a
 * three-column grid or by typing into a search box. createPopupWindow inflates the layout, binds
 * the views and calls initViews, which sets up the PopupWindow, the grid adapter and the search
 * listener and then starts reloadSources. showPopupAt displays the window. reloadSources checks
 * each source's find rule in loadSources and fills SourceFilterAdapter, while non-empty search
 * text runs a database LIKE query in applySearchFilter instead. The adapter's sources list is the
 * shared state: refresh and SourceFilter rewrite it, and clicks index into it. A pick is reported
 * through onSourceFilterListener.onChange and a close through onDismiss.
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.BaseObserver;
import android.support.v4.PreferenceHelper;
import android.support.v4.RxSchedulers;
import android.support.v4.ScreenUtils;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.CookieBean;
import com.zenvetix.cospa.dao.ComicSourceBeanDao;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.utils.RuleScriptEvaluator;
import com.zenvetix.cospa.utils.ViewStyleUtils;
import com.zenvetix.cospa.widget.scroller.FastScroller;
import com.zenvetix.cospa.widget.view.FlowAdapter;
import com.zenvetix.cospa.widget.view.FlowLayout;
import com.zenvetix.cospa.widget.view.GridSpacingItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Registered on the search text field in initViews, where onEditorAction returns false so editor
 * actions keep their default handling.
 */
public class SourceFilterView implements TextView.OnEditorActionListener {


    private Activity activity;

    /**
     * Receives the chosen source and close events, and every call site checks it for null first.
     */
    private onSourceFilterListener listener;

    @BindView(R.id.flowlayout)
    public FlowLayout mFlowLayout;

    @BindView(R.id.searchView)
    public SearchView searchView;
    /**
     * SearchView's inner text field, looked up by id in initViews, and dismissPopup blanks it.
     */
    private SearchView.SearchAutoComplete searchAutoComplete;
    /**
     * True while the search text is non-empty, and applySearchFilter uses it to choose between a
     * database query and a full reload.
     */
    private boolean searchActive;

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.close_popw)
    public View closePopw;

    private FlowSourceAdapter flowAdapter;

    private SourceFilterAdapter adapter;

    @BindView(R.id.mIndicatorRoot)
    public RelativeLayout mLoadingRootView;// 加载数据
    @BindView(R.id.mIndicatorView)
    public AVLoadingIndicatorView mIndicatorView;
    @BindView(R.id.error_view)
    public RelativeLayout error_view;
    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;
    @BindView(R.id.tv_retry)
    public TextView tvRetry;

    /**
     * Created lazily by SourceFilterAdapter.getFilter, and dismissPopup uses it to reset an active
     * text filter.
     */
    private SourceFilterAdapter.SourceFilter filter;

    private View popupView;

    /**
     * Null until createPopupWindow runs, so before that showPopupAt and hidePopup do nothing.
     */
    private PopupWindow popupWindow;

    public SourceFilterView(Activity activity, onSourceFilterListener listener) {
        this.activity = activity;
        this.listener = listener;
    }


    /**
     * 关闭弹出窗口
     */
    private void dismissPopup() {
        // clearFilter returns true only when a non-empty constraint was active, so only then is
        // the text blanked, which SearchView reports through onQueryTextChange.
        if (this.filter != null && this.filter.clearFilter()) {
            searchAutoComplete.setText(null);
        }
        // When this runs from the dismiss listener the window is already closed, and isShowing
        // skips a second dismiss.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
        if (this.listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * 单击流式布局中的图源标签
     */
    private void onFlowItemClick(View v, int position, FlowLayout parent) {
        // Hides the keyboard, hands the tapped tag's source to the listener, then closes the
        // popup, and the dismiss listener in turn calls dismissPopup.
        ScreenUtils.hideSoftInput(v);
        ComicSourceBean source = (ComicSourceBean) flowAdapter.getItem(position);
        if (listener != null) {
            listener.onChange(source);
        }
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    private void onAdapterItemClick(int pos) {
        ScreenUtils.hideSoftInput(searchView);
        // pos indexes whatever list the last refresh or filter left in the adapter.
        ComicSourceBean source = adapter.getItem2(pos);
        if (listener != null) {
            listener.onChange(source);
        }
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    private void loadSources(@io.reactivex.annotations.NonNull ObservableEmitter<List<ComicSourceBean>> e) throws Exception {
        // Both preferences are read again on every load: letterSort chooses the name-sorted query
        // (default false) and showAll (default true) is passed to it.
        boolean letterSort = PreferenceHelper.getInstance(activity).getBoolean("pref_find_letter_sort", false);
        boolean showAll = PreferenceHelper.getInstance(activity).getBoolean("pref_show_all_find", true);
        List<ComicSourceBean> comicSourceBeanList = null;
        if (letterSort) {
            comicSourceBeanList = new ArrayList<>(DatabaseHelper.getInstance().getSortedComicSources(showAll));
        } else {
            comicSourceBeanList = new ArrayList<>(DatabaseHelper.getInstance().getComicSourcesByEnabled(showAll));
        }
        List<ComicSourceBean> filters = new ArrayList<>();
        for (ComicSourceBean source : comicSourceBeanList) {
            try {
                /**
                 * 检查发现规则能否解析出分类
                 */
                String exploreUrl = source.getRuleFindUrl();
                if (!TextUtils.isEmpty(exploreUrl)) {
                    String[] kinds = {};
                    // A script rule is cut out between the opening tag and the last '<', so
                    // "<js>a+b</js>" gives substring(4, 7) = "a+b".
                    if (exploreUrl.startsWith("<js>")) {
                        int lastIndex = exploreUrl.lastIndexOf("<");
                        String jsStr = exploreUrl.substring(4, lastIndex);
                        // The cookie row is keyed by the source URL, and when it holds a variable
                        // string, that string goes into the script as a JSON header map under
                        // "HeaderCookie".
                        CookieBean cookieBean = DatabaseManager.getInstance().getDaoSession().getCookieBeanDao().load(source.getBookSourceUrl());
                        Map<String, String> headerMap = new HashMap<>();
                        if (cookieBean != null && !StringUtils.isEmpty(cookieBean.getVariableStr())){
                            headerMap.put("HeaderCookie", cookieBean.getVariableStr());
                            // HTML escaping is turned off so characters such as '<', '=' and '&'
                            // reach the script literally.
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            String json = RuleScriptEvaluator.evalWithRule(jsStr, source.getBookSourceUrl(), gson.toJson(headerMap)).toString();
                            // The separator pattern treats runs of "&&" and newlines as one break,
                            // so "A::x&&B::y\n\nC::z" splits into three kinds.
                            kinds = json.split("(&&|\n)+");
                        }else{
                            kinds = RuleScriptEvaluator.eval(jsStr, source.getBookSourceUrl()).toString().split("(&&|\n)+");
                        }
                    } else {
                        kinds = exploreUrl.split("(&&|\n)+");
                    }
                    // split returns at least one element here, so any rule that evaluates without
                    // throwing keeps its source.
                    if (kinds != null && kinds.length > 0) {
                        filters.add(source);
                    }
                }

            } catch (Exception e1) {
                // A rule that throws gets this group label and is saved back, and the source is
                // left out of the list.
                source.addGroup("发现规则语法错误");
                DatabaseHelper.getInstance().saveComicSource(source);
            }
        }
        // The whole checked list is emitted as a single onNext.
        e.onNext(filters);
    }

    private boolean onCloseTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.popupWindow != null && this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }
            if (this.listener != null) {
                listener.onDismiss();
            }
        }
        // Returning true consumes every touch on the close area, but only ACTION_DOWN closes the
        // popup.
        return true;
    }

    public PopupWindow createPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        popupView = inflater.inflate(R.layout.source_filter_view, null, false);
        ButterKnife.bind(this, popupView);
        initViews();
        return popupWindow;
    }

    public void hidePopup(){
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }

    public void showResults() {
        error_view.setVisibility(View.GONE);
        mIndicatorView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        mIndicatorView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        error_view.setVisibility(View.GONE);
    }

    /**
     * Also hides the retry button, so this error state offers no retry.
     */
    public void showError(String err) {
        mIndicatorView.setVisibility(View.GONE);
        error_view.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        tvErrorView.setText(err);
        tvRetry.setVisibility(View.GONE);
    }

    public void showContent() {
        mIndicatorView.setVisibility(View.GONE);
        error_view.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * loadSources runs inside this Observable and the subscriber updates the views, with
     * scheduling supplied by RxSchedulers.ioToMain.
     */
    public void reloadSources(){
        showLoading();
        Observable.create((ObservableOnSubscribe<List<ComicSourceBean>>) e -> {
            loadSources(e);
        }).compose(RxSchedulers::ioToMain)
                .subscribe(new BaseObserver<List<ComicSourceBean>>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        showResults();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showResults();
                    }

                    @Override
                    public void onNext(List<ComicSourceBean> comicSourceBeans) {
                        // The list is shown first, and the checks below may then replace it with
                        // an error message.
                        showResults();
                        adapter.refresh(comicSourceBeans);
                        // 如果书源为空
                        List<ComicSourceBean> comicSourceBeanList = DatabaseHelper.getInstance().getComicSources();
                        if (comicSourceBeanList == null || comicSourceBeanList.size() <= 0) {
                            showError("暂无图源，请关注星河漫读微信公众号：搜索软件或者扫描关于界面中的二维码获取图源");
                        } else if (comicSourceBeans != null && comicSourceBeans.size() > 0) {
                            showContent();
                        } else {
                            // 所有图源都没有发现规则
                            showError("暂无图源！请在图源管理中勾选有发现的图源");
                        }
                    }
                });
    }

    public void initViews() {
        // Full width, with height taken from the content.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup must accept the keyboard so the search field can take input, and the keyboard
        // starts hidden with the window panned rather than resized.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the search field receive typing, and outside-touchable lets a tap outside
        // close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.update();
        popupWindow.setTouchable(true);

        ViewGroup.LayoutParams layoutParams = closePopw.getLayoutParams();
        closePopw.setOnTouchListener((v, event) -> {
            return onCloseTouch(v, event);
        });

        // Every close, including outside taps and the close area, passes through dismissPopup.
        popupWindow.setOnDismissListener(() -> {
            dismissPopup();
        });


        mFlowLayout.setOnItemClickListener((view, position, parent) -> {
            onFlowItemClick(view, position, parent);
        });
        adapter = new SourceFilterAdapter();

        // Three columns with a spacing of 10 between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        int spacing = 10;
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(spacing);
        // 添加间距
        mRecyclerView.addItemDecoration(gridSpacingItemDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> {
            onAdapterItemClick(position);
        });

        ViewStyleUtils.applySearchStyle(searchView, "搜索图源名");
        //获取控制编辑文字的编辑框控件
        int searchTextId =R.id.search_src_text;
        // search_src_text is the id of SearchView's inner text field in androidx appcompat.
        searchAutoComplete  = this.searchView.findViewById(searchTextId);
        searchAutoComplete.setHintTextColor(activity.getResources().getColor(R.color.white_pressed));
        searchAutoComplete.setTextSize(14);

        // Keeps the search field expanded without a tap on the icon, and clearFocus stops the
        // keyboard from opening at once.
        searchView.onActionViewExpanded();
        searchView.clearFocus();

        searchAutoComplete.setOnEditorActionListener(this);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing "ab" sets searchActive to true and queries the database, while clearing
                // the text sets it to false and reloads everything.
                searchActive = !TextUtils.isEmpty(newText);
                applySearchFilter();
                return false;
            }
        });
        reloadSources();
    }

    public void applySearchFilter(){
        if (searchActive) {
            // Builds a SQL LIKE pattern, so "ab" becomes "%ab%" and matches a name, group or URL
            // that contains "ab".
            String query = "%" + searchView.getQuery() + "%";

            QueryBuilder<ComicSourceBean> queryBuilder = DatabaseManager.getInstance().getDaoSession().getComicSourceBeanDao().queryBuilder();
            List<ComicSourceBean> comicSourceBeanList = null;
            boolean letterSort = PreferenceHelper.getInstance(activity).getBoolean("pref_find_letter_sort", false);
            boolean showAll = PreferenceHelper.getInstance(activity).getBoolean("pref_show_all_find", true);
            if (letterSort){
                if (showAll){
                    // Sorts by name using the device locale's string order.
                    queryBuilder = queryBuilder.preferLocalizedStringOrder();
                    // Keeps sources whose find rule is not equal to "" and whose name, group or
                    // URL matches, with enabled and disabled sources both included.
                    comicSourceBeanList = queryBuilder.where(queryBuilder.and(ComicSourceBeanDao.Properties.RuleFindUrl.notEq(""), queryBuilder.or(ComicSourceBeanDao.Properties.BookSourceName.like(query), ComicSourceBeanDao.Properties.BookSourceGroup.like(query), ComicSourceBeanDao.Properties.BookSourceUrl.like(query))))
                            .orderAsc(ComicSourceBeanDao.Properties.BookSourceName)
                            .list();
                }else {
                    // Same match as the show-all case, but limited to enabled sources.
                    comicSourceBeanList = queryBuilder.where(queryBuilder.and(ComicSourceBeanDao.Properties.RuleFindUrl.notEq(""), ComicSourceBeanDao.Properties.Enable.eq(true), queryBuilder.or(ComicSourceBeanDao.Properties.BookSourceName.like(query), ComicSourceBeanDao.Properties.BookSourceGroup.like(query), ComicSourceBeanDao.Properties.BookSourceUrl.like(query))))
                            .preferLocalizedStringOrder()
                            .orderAsc(ComicSourceBeanDao.Properties.BookSourceName)
                            .list();
                }
                adapter.refresh(new ArrayList<>(comicSourceBeanList));
            }else {
                if (showAll){
                    // Without letter sorting, results come in descending Weight order.
                    comicSourceBeanList = queryBuilder.where(queryBuilder.and(ComicSourceBeanDao.Properties.RuleFindUrl.notEq(""), queryBuilder.or(ComicSourceBeanDao.Properties.BookSourceName.like(query), ComicSourceBeanDao.Properties.BookSourceGroup.like(query), ComicSourceBeanDao.Properties.BookSourceUrl.like(query))))
                            .orderDesc(ComicSourceBeanDao.Properties.Weight)
                            .list();
                }else {
                    comicSourceBeanList = queryBuilder.where(queryBuilder.and(ComicSourceBeanDao.Properties.RuleFindUrl.notEq(""), ComicSourceBeanDao.Properties.Enable.eq(true), queryBuilder.or(ComicSourceBeanDao.Properties.BookSourceName.like(query), ComicSourceBeanDao.Properties.BookSourceGroup.like(query), ComicSourceBeanDao.Properties.BookSourceUrl.like(query))))
                            .orderDesc(ComicSourceBeanDao.Properties.Weight)
                            .list();
                }
                adapter.refresh(new ArrayList<>(comicSourceBeanList));
            }
        }else {
            // An empty search returns to the full find-rule check rather than a database query.
            reloadSources();
        }
    }

    public boolean isPopupShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    public void showPopupAt(View view) {
        if (this.popupWindow != null) {
            // Does nothing until createPopupWindow has built the window.
            ScreenUtils.showPopupAsDropDown(popupWindow, view);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    public class FlowSourceAdapter extends FlowAdapter<ComicSourceBean> {

        public FlowSourceAdapter(List<ComicSourceBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int pos, FlowLayout flowLayout) {
            // Each tag is a TextView inflated from the item layout that shows the source name.
            TextView tv = (TextView)LayoutInflater.from(flowLayout.getContext()).inflate(R.layout.flow_layout_item_view,flowLayout,false);
            ComicSourceBean tab = (ComicSourceBean) getItem(pos);
            tv.setText(tab.getBookSourceName());
            return tv;
        }

    }

    /**
     * Serves the grid of sources, gives the fast scroller a first letter for each row, and offers
     * a name filter through SourceFilter.
     */
    public class SourceFilterAdapter extends RecyclerView.Adapter<SourceViewHolder> implements FastScroller.SectionIndexer, Filterable {

        /**
         * The displayed list, which refresh and publishResults rewrite in place, and clicks read
         * from.
         */
        private List<ComicSourceBean> sources = new ArrayList<>();

        /**
         * Starts as an empty list and is returned by SourceFilter only for an empty constraint.
         */
        private List<ComicSourceBean> filteredSources = new ArrayList<>();

        private OnItemClickListener itemClickListener;

        @NonNull
        @Override
        public SourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);

            View itemView = inflater.inflate(R.layout.source_filter_item_view, parent, false);
            return new SourceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull SourceViewHolder holder, int position) {
            ComicSourceBean bean = sources.get(position);
            holder.tvItem.setText(bean.getBookSourceName());
            // The listener captures the position at bind time and hands it to onAdapterItemClick.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return sources.size();
        }

        /**
         * Copies the given items into its own list, so the caller's list is not held.
         */
        public void refresh(List<ComicSourceBean> sources){
            this.sources.clear();
            this.sources.addAll(sources);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getSectionText(int position) {
            ComicSourceBean items = sources.get(position);
            String bookSourceName = items.getBookSourceName();
            // Gives the first character of the name, so "Manga" shows "M", and a blank name shows
            // an empty label.
            return StringUtils.isBlank(bookSourceName) ? "" : bookSourceName.substring(0, 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public ComicSourceBean getItem2(int position){
            return sources.get(position);
        }

        @Override
        public Filter getFilter() {
            if (filter == null){
                filter = new SourceFilter();
            }
            return filter;
        }

        public class SourceFilter extends Filter {

            private CharSequence constraint;

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                if (filteredSources == null) {
                    synchronized (sources) {
                        filteredSources = new ArrayList<>(sources);
                    }
                }

                // An empty constraint returns a copy of filteredSources instead of matching.
                if (TextUtils.isEmpty(constraint)) {
                    synchronized (sources) {
                        ArrayList<ComicSourceBean> list = new ArrayList<>(filteredSources);
                        results.values = list;
                        results.count = list.size();
                    }
                } else {
                    final ArrayList<ComicSourceBean> contacts = new ArrayList<>();
                    String filterString = constraint.toString();

                    //acquire a iterator on the original collection
                    //of contacts
                    for (ComicSourceBean item : sources) {
                        // StringUtils.contains is case-sensitive and returns false for a null
                        // name, so "ab" matches "Tab" but not "AB".
                        if (StringUtils.contains(item.getBookSourceName(), filterString)) {
                            contacts.add(item);
                        }
                    }
                    results.values = contacts;
                    results.count = contacts.size();
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Stores the constraint so clearFilter can tell whether a filter is active.
                this.constraint = constraint;
                sources.clear();
                notifyDataSetChanged();
                // With no matches the list stays empty after the clear.
                if (results.count > 0) {
                    sources.addAll((List<ComicSourceBean>) results.values);
                    notifyDataSetChanged();
                }
            }

            private void reapplyConstraint() {
                // Runs the filter again with the last published constraint.
                filter(this.constraint);
            }

            public boolean clearFilter() {
                if (!TextUtils.isEmpty(this.constraint)) {
                    // filter(null) goes down the empty-constraint branch of performFiltering.
                    filter(null);
                    return true;
                }
                return false;
            }
        }
    }

    public static class SourceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item)
        public TextView tvItem;

        public SourceViewHolder(@NonNull View itemView) {
            super(itemView);
            // Sets tvItem through the generated SourceViewHolder binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onChange receives the picked source, and onDismiss reports that the popup closed.
     */
    public interface onSourceFilterListener{
        void onChange(ComicSourceBean source);

        void onDismiss();
    }

}
