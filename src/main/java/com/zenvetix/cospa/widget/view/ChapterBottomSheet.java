/*
 * Shows a shelf's chapter list inside a Material bottom sheet dialog. The constructor inflates the
 * sheet, creates the dialog and wires a vertical RecyclerView with a fast scroller to a chapter
 * adapter, so initData can fill the list right away. show and dismiss open and close the dialog
 * and set up or tear down ImmersionBar for it. Tapping a row sets the shelf's progress to that
 * chapter's first page, caches the shelf and chapter under clock-based keys, starts
 * ChapterBrowseActivity with those keys and closes the sheet.
 */
package com.zenvetix.cospa.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.ObjectCache;
import android.support.v4.ScreenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.ChapterBrowseActivity;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicShelfBean;

import java.util.ArrayList;
import java.util.List;

public class ChapterBottomSheet {

    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private FastScroller mFastScroller;
    private LinearLayoutManager layoutManager;
    private ChapterAdapter mAdapter;
    private ComicShelfBean bookShelfBean;
    private BottomSheetDialog dialog;
    private View mView;
    private Context mContext;
    private BaseActivity mActivity;

    public ChapterBottomSheet(Context context) {
        mContext = context;
        // The context must be a BaseActivity, because show and dismiss hand this activity to
        // ImmersionBar; any other context fails this cast.
        mActivity = (BaseActivity) context;
        initView();
    }

    //定位到指定的位置
    public static void moveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int n) {
        // Makes the same choice as the catalog panel. At or above the first visible row it jumps
        // to n, inside the visible range it aligns n's child with the top, and past the last
        // visible row it jumps to n - 1.
        if (manager != null && recyclerView != null) {
            int firstVisiblePosition = manager.findFirstVisibleItemPosition();
            int lastVisiblePosition = manager.findLastVisibleItemPosition();
            if (n <= firstVisiblePosition) {
                recyclerView.scrollToPosition(n);
            } else if (n <= lastVisiblePosition) {
                int top = recyclerView.getChildAt(n - firstVisiblePosition).getTop();
                recyclerView.scrollBy(0, top);
            } else if (n > 0) {
                recyclerView.scrollToPosition(n - 1);
            } else {
                recyclerView.scrollToPosition(n);
            }
        }
    }

    public void dismiss() {
        // Acts only while the dialog shows, so repeated calls do nothing and ImmersionBar is torn
        // down once per show.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            ImmersionBar
                    .destroy(mActivity, dialog);
        }
    }

    public void initData(ComicShelfBean bookShelfBean) {
        // Row clicks read chapters from this shelf and write progress to it.
        this.bookShelfBean = bookShelfBean;
        mAdapter.refresh(bookShelfBean.getChapterList());
    }

    public void initView() {
        // Inflated without a parent; setContentView below places it in the dialog.
        mView = LayoutInflater.from(mContext).inflate(R.layout.comic_chapter_bottom_sheet, null, false);
        mTitle = mView.findViewById(R.id.tv_title);
        mRecyclerView = mView.findViewById(R.id.mRecyclerView);
        mFastScroller = mView.findViewById(R.id.fastscroll);

        dialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
        dialog.setContentView(mView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Must follow setContentView, because the behavior is taken from the sheet container that
        // now holds mView.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) mView.getParent());
        // The sheet's height setting is half of the value ScreenHelper.getRealScreenHeightFromDisplay returns.
        behavior.setPeekHeight((int) (ScreenHelper.getRealScreenHeightFromDisplay() * 0.5));
        dialog.getWindow().setWindowAnimations(R.style.share_animation);

        mAdapter = new ChapterAdapter();
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mFastScroller.setRecyclerView(mRecyclerView);

    }

    public boolean isShow() {
        // Returns false rather than throwing when no dialog exists.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void refresh(int pos) {
        // The highlight moves first, then the list scrolls the selected chapter into view.
        mAdapter.refreshPosition(pos);
        moveToPosition(layoutManager, mRecyclerView, pos);
    }

    public void show() {
        // Refuses to show the dialog twice, so ImmersionBar is set up once per show.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            ImmersionBar
                    .with(mActivity, dialog)
                    .init();
        }
    }

    public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder>
            implements SectionTitleProvider {

        private List<ChapterListBean> chapters = new ArrayList<>();

        /**
         * The row shown as selected; it is 0 until refreshPosition runs.
         */
        private int selectIndex;

        @Override
        public int getItemCount() {
            return chapters.size();
        }

        @Override
        public String getSectionTitle(int position) {
            return String.valueOf(chapters.get(position).getDurChapterIndex());
        }

        public void refresh(List<ChapterListBean> references) {
            chapters.clear();
            chapters.addAll(references);
            notifyDataSetChanged();
        }

        public void refreshPosition(int pos) {
            // Rebinds all rows so that the old and the new selection both redraw.
            selectIndex = pos;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull final ChapterViewHolder holder, final int position) {
            ChapterListBean chapterListBean = chapters.get(position);
            holder.tvChapter.setText(chapterListBean.getDurChapterName());
            // Both branches are needed because recycled holders keep the visibility from their
            // earlier row.
            if (selectIndex == position) {
                holder.selectLine.setVisibility(View.VISIBLE);
            } else {
                holder.selectLine.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(v -> {
                // Any exception in the click is printed and swallowed; if it comes before dismiss,
                // the sheet stays open.
                try {
                    ChapterListBean chapterListBean1 = bookShelfBean.getChapterList(position);
                    bookShelfBean.setDurChapter(chapterListBean1.getDurChapterIndex());
                    bookShelfBean.setDurChapterPage(0);
                    // The suffixes keep the two clock-based keys apart even when both reads return
                    // the same millisecond.
                    String chapterKey = System.currentTimeMillis() + "_chapter";
                    String shelfKey = System.currentTimeMillis() + "_shelf";
                    ObjectCache.getInstance().put(shelfKey, bookShelfBean);
                    ObjectCache.getInstance().put(chapterKey, chapterListBean1);
                    // The activity starts at position 0, matching the page reset above.
                    ChapterBrowseActivity.startAtPositionSingleTop(mContext, chapterKey, shelfKey, 0);
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @NonNull
        @Override
        public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.catalog_list_item_view, parent, false);
            return new ChapterViewHolder(v);
        }

        public class ChapterViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.select_line)
            public ImageView selectLine;
            @BindView(R.id.tv_chapter)
            public TextView tvChapter;

            public ChapterViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

    }


}
