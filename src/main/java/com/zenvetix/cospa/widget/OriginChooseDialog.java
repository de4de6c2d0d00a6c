/*
 * Shows a full-screen dialog listing the sources a comic is available from and reports the tapped
 * one to a `ChooseOriginListener`. `onCreate` builds the views first, then fills the list from the
 * database. The given comic comes first and checked, followed by its saved search results whose
 * tag matches an enabled source. Pull-to-refresh starts a fresh search through `SearchComicModel`,
 * which calls back into the listener methods below. Those callbacks clear the list, append
 * matching results and stop the refresh spinner. `onStop` destroys the model.
 */
package com.zenvetix.cospa.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.model.SearchComicModel;

import java.util.ArrayList;
import java.util.List;

public class OriginChooseDialog extends Dialog implements SearchComicModel.OnSearchListener {
    private OriginAdapter originAdapter;
    private RecyclerView rvOrigin;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvComicName;
    /**
     * May stay null; row taps are then ignored.
     */
    private ChooseOriginListener click;
    private Activity mContext;
    private SearchComicBean searchBean;
    /**
     * Taken once in `initView` and reused for every refresh search, so all searches from one
     * dialog share the same time value.
     */
    private long searchTime;
    private SearchComicModel searchComicModel;

    public OriginChooseDialog(@NonNull Activity mContext, SearchComicBean searchBean) {
        super(mContext);
        this.mContext = mContext;
        this.searchBean = searchBean;
    }

    /**
     * The outer loop runs over the sources, so results follow the source weight order rather than
     * the database result order. For example, sources [A, B] and results tagged [B, A, C] give
     * [bean, A-result, B-result], and C is dropped. The passed bean is itself marked checked.
     */
    private List<SearchComicBean> getOriginList(SearchComicBean bean) {
        List<SearchComicBean> originList = new ArrayList<>();
        bean.setChecked(true);
        originList.add(bean);
        List<ComicSourceBean> sourceBeans = DatabaseHelper.getInstance().getEnabledComicSourcesByWeight();
        // With no enabled sources, only the given comic is returned.
        if (null != sourceBeans && sourceBeans.size() > 0) {
            List<SearchComicBean> list = DatabaseHelper.getInstance().findSearchComicsByOtherName(bean);
            for (int i = 0; i < sourceBeans.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (sourceBeans.get(i).getBookSourceUrl().equals(list.get(j).getTag())) {
                        originList.add(list.get(j));
                    }
                }
            }
        }
        return originList;
    }

    private void initData() {
        // A name "X" with author "Y" shows as "X(Y)"; an empty author shows just "X".
        tvComicName.setText(searchBean.getName() + (!TextUtils.isEmpty(searchBean.getAuthor()) ? ("(" + searchBean.getAuthor() + ")") : ""));
        originAdapter.refresh(getOriginList(searchBean));
        // Each refresh restarts at page 1 and searches by the comic's name only.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            searchComicModel.setPage(1);
            searchComicModel.searchBook(searchBean.getName(), searchTime, true);
        });
    }

    /**
     * Must run before `initData`, which uses the adapter, the refresh layout and the model created
     * here.
     */
    private void initView() {
        tvComicName = findViewById(R.id.tv_comic_name);
        rvOrigin = findViewById(R.id.rv_origin_list);
        swipeRefreshLayout = findViewById(R.id.swipe_layout_origin);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // The dialog is the model's listener, so search results arrive through the callbacks
        // below.
        searchComicModel = new SearchComicModel(mContext, this);
        searchTime = System.currentTimeMillis();
        searchComicModel.setSearchTime(searchTime);
        originAdapter = new OriginAdapter(mContext);

        rvOrigin.setLayoutManager(new LinearLayoutManager(mContext));
        rvOrigin.setAdapter(originAdapter);
    }

    @Override
    public Boolean checkIsExist(SearchComicBean searchComic) {
        return false;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void loadMoreFinish(Boolean isAll) {
        // The null check guards against a callback arriving before `initView` has assigned the
        // layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void loadMoreSearchBook(List<SearchComicBean> searchComics) {
        for (int i = 0; i < searchComics.size(); i++) {
            if (searchComics.get(i).getName().equals(searchBean.getName())) {
                if (searchComics.get(i).getNoteUrl().equals(searchBean.getNoteUrl())) {
                    searchComics.get(i).setChecked(true);
                }
                originAdapter.setOrigin(searchComics.get(i));
                DatabaseHelper.getInstance().saveSearchComic(searchComics.get(i));
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_origin_choose);
        initView();
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (searchComicModel != null) {
            searchComicModel.onDestroy();
        }
    }

    @Override
    public void refreshFinish(Boolean isAll) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void refreshSearchBook() {
        // This also removes the initially checked comic, so after a refresh the list holds only
        // results appended by `loadMoreSearchBook`.
        originAdapter.clearList();
    }

    @Override
    public void searchBookError(Boolean isLoadMore) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setOnChooseOriginListener(ChooseOriginListener click) {
        this.click = click;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Makes the window fill the screen, leaving 50 pixels of padding on each side of the decor
        // view.
        getWindow().getDecorView().setPadding(50, 50, 50, 50);
        getWindow().setAttributes(params);
    }

    public interface ChooseOriginListener {
        /**
         * Receives the bean behind the tapped row.
         */
        void onChooseOrigin(SearchComicBean searchComicBean);
    }

    /**
     * Its four fields are filled by `ButterKnife.bind` through the matching binding class.
     */
    static public class ChapterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.checkbox)
        public ImageView checkbox;
        @BindView(R.id.ll_origin)
        public LinearLayout llOrigin;
        @BindView(R.id.tv_lastChapter_name)
        public TextView tvLastChapter;
        @BindView(R.id.tv_origin_name)
        public TextView tvOriginName;

        public ChapterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * An inner class, so each row's click handler can read the dialog's current `click` listener.
     */
    public class OriginAdapter extends RecyclerView.Adapter<ChapterViewHolder> {

        /**
         * `getList` returns this live list, not a copy.
         */
        private List<SearchComicBean> originList = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;

        public OriginAdapter(Context mContext) {
            super();
            this.mContext = mContext;
            this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void clearList() {
            this.originList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return originList.size();
        }

        public List<SearchComicBean> getList() {
            return originList;
        }

        /**
         * Copies the elements in, so later changes to `newDataList` do not affect the adapter.
         */
        public void refresh(List<SearchComicBean> newDataList) {
            originList.clear();
            originList.addAll(newDataList);
            notifyDataSetChanged();
        }

        /**
         * Appends one entry and redraws the whole list.
         */
        public void setOrigin(SearchComicBean searchComic) {
            originList.add(searchComic);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
            SearchComicBean comicBean = originList.get(position);
            // The checkbox icon mirrors the bean's checked flag; nothing in this adapter changes
            // that flag.
            if (comicBean.getChecked()) {
                holder.checkbox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qmui_icon_checkbox_checked));
            } else {
                holder.checkbox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qmui_icon_checkbox_normal));
            }
            holder.tvOriginName.setText(comicBean.getOrigin());
            if (!TextUtils.isEmpty(comicBean.getLastChapter())) {
                holder.tvLastChapter.setText(comicBean.getLastChapter());
            } else {
                // A fixed placeholder is shown when the bean has no last-chapter text.
                holder.tvLastChapter.setText("暂无章节信息");
            }
            // The listener is set again on every bind, so a recycled row reports the bean at its
            // current position.
            holder.llOrigin.setOnClickListener(v -> {
                if (click != null) {
                    click.onChooseOrigin(comicBean);
                }
            });
        }

        @NonNull
        @Override
        public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated with no parent, so the root's layout parameters are not resolved
            // against the `RecyclerView`.
            View view = mInflater.inflate(R.layout.item_origin_choose_view, null, false);
            return new ChapterViewHolder(view);
        }
    }
}
