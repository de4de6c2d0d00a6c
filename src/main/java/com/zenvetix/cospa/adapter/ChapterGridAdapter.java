/*
 * Shows chapters as a grid of cells and highlights one of them as current. Callers fill the list
 * through refresh and can reorder it with sortChapters. They choose the highlight either by object
 * with setSelectedChapter, which wins whenever it is non-null, or by chapter index with
 * setSelectedIndex. onBindViewHolder reads the shared list, text mode and selection state for each
 * cell. A cell click stores its chapter index as the selection and passes the adapter position to
 * the listener. Selecting, sorting and refreshing each end with notifyDataSetChanged, so every
 * cell redraws.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChapterGridAdapter extends RecyclerView.Adapter<ChapterGridAdapter.ChapterViewHolder> {
    /**
     * When this is non-null, each chapter is compared with it using equals, and selectedIndex is
     * ignored for highlighting.
     */
    private ChapterListBean selectedChapter;
    private List<ChapterListBean> chapters = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    /**
     * Holds a chapter index (getDurChapterIndex), not an adapter position. It starts at 0, so
     * until it is set the chapter whose index is 0 is highlighted whenever selectedChapter is
     * null.
     */
    private int selectedIndex;
    private static final int TEXT_MODE_END = 0;
    private static final int TEXT_MODE_MARQUEE = 1;
    /**
     * TEXT_MODE_END centres the text with an end ellipsis, and any other value gives start-aligned
     * marquee text. setTextMode does not notify, so a change shows only when cells are next bound.
     */
    private int textMode = TEXT_MODE_END;

    public ChapterGridAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public synchronized void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Sorts the shared list in place by getDurChapterIndex. For example, indices 3,1,2 become
     * 1,2,3 with sort 100001 and 3,2,1 with any other value.
     */
    public synchronized void sortChapters(int sort) {
        Collections.sort(chapters, (chapterListBean, t1) -> {
            // 100001 sorts by ascending chapter index, anything else descending
            if (sort == 100001) {
                return new Integer(chapterListBean.getDurChapterIndex()).compareTo(t1.getDurChapterIndex());
            }
            return new Integer(t1.getDurChapterIndex()).compareTo(chapterListBean.getDurChapterIndex());
        });
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.chapter_grid_item_view, viewGroup, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }


    /**
     * Returns the live backing list, not a copy. Changes made through it reach no adapter
     * notification until something else triggers one.
     */
    public synchronized List<ChapterListBean> getList() {
        return chapters;
    }

    public void setTextMode(int textMode) {
        this.textMode = textMode;
    }

    /**
     * Reports removal of the old rows before adding the new ones, and the final full refresh then
     * covers the insertions.
     */
    public synchronized void refresh(List<ChapterListBean> list) {
        int size = chapters.size();
        chapters.clear();
        notifyItemRangeRemoved(0, size);
        chapters.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedChapter(ChapterListBean chapter) {
        this.selectedChapter = chapter;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder chapterViewHolder, int i) {
        final ChapterListBean chapter = chapters.get(i);
        if (chapter != null) {
            if (textMode == TEXT_MODE_END) {
                chapterViewHolder.tvChapter.setEllipsize(TextUtils.TruncateAt.END);
                chapterViewHolder.tvChapter.setGravity(Gravity.CENTER);
            } else {
                chapterViewHolder.tvChapter.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                chapterViewHolder.tvChapter.setGravity(Gravity.START);
            }
            // The text is set on every bind, so a recycled cell shows the current chapter's name
            // and not the name of the cell it last held.
            chapterViewHolder.tvChapter.setText(chapter.getDurChapterName());
        }
        // Both branches set the background and the text colour, so a recycled cell never keeps the
        // previous cell's highlight.
        if (selectedChapter != null) {
            if (selectedChapter.equals(chapter)) {
                chapterViewHolder.tvChapter.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_solid_blue_shape));
                chapterViewHolder.tvChapter.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                chapterViewHolder.tvChapter.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_ellipse_border_gray));
                chapterViewHolder.tvChapter.setTextColor(context.getResources().getColor(R.color.colorTextSummary));
            }
        } else {
            // With no selected object, a cell is highlighted by index wherever sorting placed it.
            // For example, selectedIndex 5 highlights the chapter whose getDurChapterIndex is 5.
            if (selectedIndex == chapter.getDurChapterIndex()) {
                chapterViewHolder.tvChapter.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_solid_blue_shape));
                chapterViewHolder.tvChapter.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                chapterViewHolder.tvChapter.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_ellipse_border_gray));
                chapterViewHolder.tvChapter.setTextColor(context.getResources().getColor(R.color.colorTextSummary));
            }
        }

        // The listener captures this bind's chapter and position, so a click reports the row as it
        // was when it was last bound.
        chapterViewHolder.mRootView.setOnClickListener((v)->this.onChapterClicked(chapter, i, v));
    }

    /**
     * Clicks do nothing while no listener is set. If selectedChapter is non-null, it still decides
     * the highlight, so the clicked cell turns blue only when selectedChapter is null.
     */
    private void onChapterClicked(ChapterListBean chapter, int i, View v) {
        if (itemClickListener != null) {
            selectedIndex = chapter.getDurChapterIndex();
            setSelectedIndex(selectedIndex);
            itemClickListener.onItemClick(i);
        }
    }

    @Override
    public long getItemId(int i) {
        // Item ids equal positions, so after sorting an id follows the slot and not the chapter.
        return i;
    }


    public static class ChapterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_chapter)
        public TextView tvChapter;
        @BindView(R.id.fl_item_root_view)
        public FrameLayout mRootView;

        public ChapterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
