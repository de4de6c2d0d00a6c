/*
 * Lists chapters in a single column and colours the current one. Data comes in through refresh and
 * can be reordered in place with sortChapters. The current chapter is chosen either as an object
 * with setSelectedChapter, which takes priority when non-null, or by chapter index with
 * setSelectedIndex. Each bind sets the row's name and text colour from that state. A row click,
 * when a listener is set, moves the index selection to that row's chapter and passes the row
 * position on.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder> {
    private ChapterListBean selectedChapter;
    private List<ChapterListBean> chapters = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    /**
     * Holds a chapter index, not a row position. It starts at 0 and matters only while
     * selectedChapter is null.
     */
    private int selectedIndex;

    public ChapterListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Sorting by getDurChapterIndex keeps selection by index working after a reorder, because the
     * match is by index and not by position.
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
        View view = inflater.inflate(R.layout.chapter_list_item_view, viewGroup, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }


    /**
     * Returns the live list, so edits made through it bypass the adapter's notifications.
     */
    public List<ChapterListBean> getList() {
        return chapters;
    }

    public void setSelectedChapter(ChapterListBean chapter) {
        this.selectedChapter = chapter;
        notifyDataSetChanged();
    }

    /**
     * Old rows are reported as removed before the new list is copied in, and notifyDataSetChanged
     * then redraws everything.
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

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder chapterViewHolder, int i) {
        final ChapterListBean chapter = chapters.get(i);
        if (chapter != null) {
            chapterViewHolder.tvChapter.setText(chapter.getDurChapterName());
        }
        // An equals match with the selected object colours the row ToolbarDark, and every other
        // row is set to BLACK, so recycled rows do not keep the old colour.
        if (selectedChapter != null) {
            if (selectedChapter.equals(chapter)) {
                chapterViewHolder.tvChapter.setTextColor(context.getResources().getColor(R.color.ToolbarDark));
            } else {
                chapterViewHolder.tvChapter.setTextColor(context.getResources().getColor(R.color.BLACK));
            }
        } else {
            // For example, selectedIndex 12 colours the row whose chapter has getDurChapterIndex
            // 12, wherever sorting put it.
            if (selectedIndex == chapter.getDurChapterIndex()) {
                chapterViewHolder.tvChapter.setTextColor(context.getResources().getColor(R.color.ToolbarDark));
            } else {
                chapterViewHolder.tvChapter.setTextColor(context.getResources().getColor(R.color.BLACK));
            }
        }


        // The whole row is clickable, and the chapter and position are captured from this bind.
        chapterViewHolder.itemView.setOnClickListener((v)->onChapterClicked(chapter, i, v));
    }

    /**
     * Nothing happens while no listener is set. If selectedChapter is non-null, it still decides
     * the colour, so the click changes the colour only when no chapter object is selected.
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
        // Ids are positions, so they follow the slot and not the chapter after sorting or
        // refreshing.
        return i;
    }


    public static class ChapterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_chapter)
        public TextView tvChapter;

        public ChapterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
