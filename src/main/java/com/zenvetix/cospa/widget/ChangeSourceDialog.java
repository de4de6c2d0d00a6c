/*
 * A bottom-sheet dialog lists other sources for the same comic and lets the user pick one.
 * onCreate inflates and sizes the sheet, then builds the list: the current comic is shown checked
 * and first, followed by stored search results from enabled sources. When nothing else is stored,
 * a network search starts automatically, and each search batch adds and saves at most one
 * name-matching result. Tapping a row hands its comic to the listener set through
 * setOnChooseOriginListener, and dismissing cancels any running search.
 */
package com.zenvetix.cospa.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.LogUtils;
import android.support.v4.PreferenceHelper;
import rx.schedulers.Schedulers;
import android.support.v4.ScreenHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.ComicSourceBeanDao;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.model.SearchComicModel;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.AppExecutors;
import com.zenvetix.cospa.utils.JsonUtils;
import com.zenvetix.cospa.utils.ImageLoader;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.widget.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ChangeSourceDialog extends BottomSheetDialog implements SearchComicModel.OnSearchListener {
    private Context mContext;//上下文对象
    private View mView;
    public RecyclerView mSourceRecyclerView;
    private int mbgColorType = 0;
    /**
     * 搜索模型类
     */
    private SearchComicModel searchComicModel;
    /**
     * 漫画搜索结果
     */
    private SearchComicBean searchBean;

    /**
     * Captured once in initView and passed both to the model and to every searchBook call made by
     * the refresh button.
     */
    private long searchTime;
    private ChangeSourceAdapter mAdapter;
    private BaseActivity mActivity;
    /**
     * Zero until the first show. Afterwards it holds the measured coordinator height, which stops
     * show from resizing the sheet again.
     */
    public int peekHeight = 0;
    public CoordinatorLayout coordinatorLayout;
    public ImageView ivRefresh;
    public ProgressBar mProgressBar;
    public TextView tv_title;
    /**
     * Comic names parsed from the block_comic preference; a search result whose name equals one of
     * them is skipped.
     */
    private List<String> blockComics;
    /**
     * Receives the comic of a tapped row; rows do nothing while it is null.
     */
    private OriginChooseDialog.ChooseOriginListener click;

    /**
     * The context is cast to BaseActivity, so the dialog can only be created from such an
     * activity. Views are not touched until onCreate.
     */
    public ChangeSourceDialog(Context context, int bgColorType, SearchComicBean bean) {
        super(context, R.style.BottomSheetDialog);
        this.mContext = context;
        this.mActivity = (BaseActivity) context;
        this.mbgColorType = bgColorType;
        this.searchBean = bean;

    }

    /**
     * Builds the starting list. With a null bean nothing is queried and the list stays empty.
     */
    private void getOriginList(SearchComicBean bean) {
        List<SearchComicBean> list = new ArrayList<>();
        if (bean != null) {
            bean.setChecked(true);
            list.add(bean);
            // Enabled sources (Enable above 0) are read highest Weight first, so the stored
            // results added below follow that order.
            DatabaseManager.getInstance().getDaoSession()
                    .getComicSourceBeanDao()
                    .queryBuilder()
                    .where(ComicSourceBeanDao.Properties.Enable.gt(0))
                    .orderDesc(ComicSourceBeanDao.Properties.Weight)
                    .rx()
                    .list()
                    .subscribeOn(Schedulers.io())
                    .subscribe(searchBeans -> AppExecutors.getInstance().diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the disk executor, so the database lookup stays off the main
                            // thread, while the adapter and title updates are posted to the main
                            // thread.
                            if (searchBeans != null && searchBeans.size() > 0) {
                                // These are stored results sharing the comic's other name, and
                                // each is kept only when its tag equals an enabled source's URL.
                                // For example, three stored results whose tags match two enabled
                                // sources add two rows after the checked one.
                                List<SearchComicBean> dbBeans = DatabaseHelper.getInstance().findSearchComicsByOtherName(bean);
                                for (int i = 0; i < searchBeans.size(); i++) {
                                    for (int y = 0; y < dbBeans.size(); y++) {
                                        if (((ComicSourceBean) searchBeans.get(i)).getBookSourceUrl().equals(dbBeans.get(y).getTag())) {
                                            list.add(dbBeans.get(y));
                                        }
                                    }
                                }
                            }
                            mActivity.runOnUiThread(() -> {
                            // A single entry whose note URL is the current comic's means no stored
                            // alternative exists. In that case the refresh button is clicked in
                            // code to start a network search.
                            if (list.size() == 1 && list.get(0).getNoteUrl().equals(searchBean.getNoteUrl())) {
                                mAdapter.refresh(list);
                                ivRefresh.performClick();
                            } else {
                                mAdapter.refresh(list);
                            }
                            tv_title.setText("换源列表（" + mAdapter.getItemCount() + "）个");
                            });
                        }
                    }));
        }

    }

    @Override
    public void dismiss() {
        // Stops the running search first, then dismisses and releases the immersion bar state tied
        // to this dialog.
        onStop();
        super.dismiss();
        ImmersionBar.destroy(mActivity, this);
    }


    private void initData() {
        // The parent of mView exists only after setContentView, which is why onCreate calls this
        // afterwards. The peek is half the screen height as ScreenHelper reports it.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) mView.getParent());
        mDialogBehavior.setPeekHeight((int) (ScreenHelper.getRealScreenHeightFromDisplay() * 0.5));
    }

    /**
     * Always reports that a result is not yet present.
     */
    @Override
    public Boolean checkIsExist(SearchComicBean comicsBean) {
        return false;
    }


    public void initView() {
        // The block list is read once per onCreate; a null or empty list makes loadMoreSearchBook
        // skip the block check.
        blockComics = JsonUtils.fromJsonList(PreferenceHelper.getInstance(mContext).getString("block_comic",""),String.class);
        searchComicModel=new SearchComicModel(mActivity,this);
        searchTime=System.currentTimeMillis();
        searchComicModel.setSearchTime(searchTime);
        // The refresh button doubles as the search trigger: it swaps itself for the progress bar
        // and restarts the search at page 1 using the comic's name. The finish and error callbacks
        // swap them back.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRefresh.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                searchComicModel.setPage(1);
                searchComicModel.searchBook(searchBean.getName(),searchTime,true);
            }
        });
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mSourceRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new ChangeSourceAdapter();
        mSourceRecyclerView.setAdapter(mAdapter);
        // Must follow adapter creation, because its callback refreshes mAdapter and reads
        // tv_title.
        getOriginList(searchBean);
    }

    @Override
    public void loadMoreFinish(Boolean isAll) {
        ivRefresh.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadMoreSearchBook(List<SearchComicBean> items) {
      try {
          if (blockComics != null && blockComics.size() > 0) {
              for (int i = 0; i < items.size(); i++) {
                  String name = items.get(i).getName();
                  LogUtils.d("ChangeSourceDialog", "loadMoreSearchBook name ： " + name);
                  // A result matches when either name contains the other and it is not in the
                  // block list. For example, current name "Tower" matches results named "Tower II"
                  // and "Tower".
                  if ((name.contains(searchBean.getName()) || searchBean.getName().contains(name)) && !blockComics.contains(name)) {
                      // Only the result pointing at the comic already open is shown checked, and
                      // setOrigin moves it to the top.
                      if (items.get(i).getNoteUrl().equals(searchBean.getNoteUrl())) {
                          items.get(i).setChecked(true);
                      }
                      mAdapter.setOrigin(items.get(i));
                      DatabaseHelper.getInstance().saveSearchComic(items.get(i));
                      tv_title.setText("换源列表（" + mAdapter.getItemCount() + "）个");
                      // The method returns after the first match, so each batch adds and saves at
                      // most one row and the rest of the batch is ignored.
                      return;
                  }
              }
          } else {
              for (int i = 0; i < items.size(); i++) {
                  String name = items.get(i).getName();
                  LogUtils.d("ChangeSourceDialog", "loadMoreSearchBook name ： " + name);
                  // Same matching as above, without the block list.
                  if (name.contains(searchBean.getName()) || searchBean.getName().contains(name)) {
                      if (items.get(i).getNoteUrl().equals(searchBean.getNoteUrl())) {
                          items.get(i).setChecked(true);

                      }
                      mAdapter.setOrigin(items.get(i));
                      DatabaseHelper.getInstance().saveSearchComic(items.get(i));
                      tv_title.setText("换源列表（" + mAdapter.getItemCount() + "）个");
                      return;
                  }
              }
          }
      }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the bottom-sheet container supplies one at setContentView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.change_source_white_bottom_sheet_dialog, null, false);
        mSourceRecyclerView = (RecyclerView) mView.findViewById(R.id.mSourceRecyclerView);
        coordinatorLayout = (CoordinatorLayout) mView.findViewById(R.id.coordinatorLayout);
        ivRefresh = (ImageView) mView.findViewById(R.id.iv_refresh);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        setContentView(mView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Sizing needs the content attached, and initView needs the views found above, so this
        // order is required.
        initData();
        initView();
    }

    @Override
    public void onStop() {
        // Null when the dialog is dismissed before onCreate has run initView.
        if (searchComicModel != null) {
            searchComicModel.cancelSearch();
        }
    }

    @Override
    public void refreshFinish(Boolean isEmpty) {
        ivRefresh.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void refreshSearchBook() {
        // Empties the list, removing the checked current comic along with the stored rows.
        mAdapter.clearList();
    }

    @Override
    public void searchBookError(Boolean isAll) {
        ivRefresh.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    public void setOnChooseOriginListener(OriginChooseDialog.ChooseOriginListener click) {
        this.click=click;
    }

    @Override
    public int getItemCount() {
        // Always zero, independent of the adapter's count.
        return 0;
    }


    public class ChangeSourceAdapter extends RecyclerView.Adapter<ChangeSourceAdapter.SourceViewHolder> {
        /**
         * Row data for the list; clearList, refresh and setOrigin change it and notify the
         * RecyclerView.
         */
        private List<SearchComicBean> sourceBeans = new ArrayList<>();

        public void clearList() {
            sourceBeans.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return sourceBeans.size();
        }

        public void refresh(List<SearchComicBean> list) {
            // The old size is taken before clearing, so the removal notice covers exactly the rows
            // that existed. The full change notice then rebinds the new ones.
            int size = sourceBeans.size();
            sourceBeans.clear();
            notifyItemRangeRemoved(0, size);
            sourceBeans.addAll(list);
            notifyDataSetChanged();
        }

        public void setOrigin(SearchComicBean comicsBean) {
            // The current comic is inserted at position 0 and every other source is appended. For
            // example, list [A, B] plus the current comic gives [current, A, B].
            if (comicsBean.getNoteUrl().equals(searchBean.getNoteUrl())) {
                sourceBeans.add(0, comicsBean);
            } else {
                sourceBeans.add(comicsBean);
            }
            notifyDataSetChanged();
        }


        @Override
        public void onBindViewHolder(@NonNull SourceViewHolder holder, int position) {
            SearchComicBean comicsBean = sourceBeans.get(position);
            if (comicsBean.getChecked()) {
                holder.checkbox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qmui_icon_checkbox_checked));
            }else {
                holder.checkbox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.qmui_icon_checkbox_normal));
            }
            // The cover URL is cached as a view tag under comic_shelf_id, so a recycled holder
            // already showing the same URL skips reloading.
            Object object = holder.ivCover.getTag(R.id.comic_shelf_id);
            //图片为空或者图片变化则加载
            if (object == null || !object.equals(comicsBean.getCoverUrl())) {
                // The tag is cleared before loading and set only after the load call, so an
                // exception in between leaves the next bind to retry.
                holder.ivCover.setTag(R.id.comic_shelf_id, null);
                // The source looked up by the comic's tag supplies the default user agent, sent
                // with the cover request alongside the comic's own cover headers.
                ComicSourceBean  comicSourceBean = ComicSourceModel.getComicSource(comicsBean.getTag());
                ImageLoader.loadWithHeaders(mContext, comicsBean.getCoverUrl(), holder.ivCover, comicsBean.getCoverHeader(),AnalyzeHeaders.getDefaultUserAgent(comicSourceBean));
                holder.ivCover.setTag(R.id.comic_shelf_id, comicsBean.getCoverUrl());
            }
            holder.tvOrigin.setText(comicsBean.getOrigin());
            holder.tvComicName.setText(comicsBean.getName());
            if (TextUtils.isEmpty(comicsBean.getLastChapter())) {
                holder.tvLastChapter.setText(comicsBean.getLastChapter());
            } else {
                holder.tvLastChapter.setText(comicsBean.getLastChapter());
            }
            // The listener captures this position's comic and is replaced on every bind, so a
            // recycled row reports its current item.
            holder.item_view.setOnClickListener(view -> {
                if (click != null) {
                    click.onChooseOrigin(comicsBean);
                }
            });

        }

        @NonNull
        @Override
        public SourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.change_source_list_white_view, parent, false);
            return new SourceViewHolder(view);
        }

        /**
         * Its fields are filled by ButterKnife.bind through the generated _ViewBinding class for
         * this holder.
         */
        public class SourceViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.checkbox)
            public ImageView checkbox;
            @BindView(R.id.iv_cover)
            public RoundImageView ivCover;
            @BindView(R.id.tv_origin)
            public TextView tvOrigin;
            @BindView(R.id.tv_comic_name)
            public TextView tvComicName;
            @BindView(R.id.tv_lastChapter)
            public TextView tvLastChapter;
            @BindView(R.id.item_view)
            public LinearLayout item_view;

            public SourceViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

    }

    /**
     * The sheet is measured and sized only on the first show, while peekHeight is 0. It gets full
     * height and a peek of half the ScreenHelper.getRealScreenHeightFromDisplay() value, e.g. 1920 gives 960.
     */
    @Override
    public void show() {
        super.show();
        ImmersionBar.with(mActivity, this)
                .init();
        if (peekHeight == 0) {
            final View view = findViewById(R.id.coordinatorLayout);
            // Measuring with 0 specs means an unspecified size, so the coordinator reports its
            // natural content height.
            view.measure(0, 0);
            peekHeight = view.getMeasuredHeight();
            FrameLayout bottomSheet = (FrameLayout) findViewById(R.id.design_bottom_sheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            // The sheet container is stretched to full height so it can expand beyond the
            // collapsed peek.
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight((int) (ScreenHelper.getRealScreenHeightFromDisplay() * 0.5));
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // Applied on every show, not only the first.
        this.getWindow().setWindowAnimations(R.style.share_animation);
    }
}
