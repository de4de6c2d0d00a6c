/*
 * Backs a RecyclerView of history comics held in comicList. onBindViewHolder fills each row with
 * the cover, name, origin and a last-chapter label, then forwards clicks, long clicks, search taps
 * and checkbox changes to listeners registered through the setters. Every callback receives the
 * holder's adapter position at the moment of the event. Lists passed to addComics and refresh are
 * also queued for database insertion on the disk executor. Swipe removal, through the callback
 * from getItemTouchCallbackListener or through onItemDismiss, deletes the database record by note
 * url before the row leaves the list.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.support.v4.ChapterTextUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.HistoryComicBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.listener.OnLongItemClickListener;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.AppExecutors;
import com.zenvetix.cospa.utils.ImageLoader;
import com.zenvetix.cospa.widget.itemtouch.DefaultItemTouchHelpCallback;
import com.zenvetix.cospa.widget.itemtouch.ItemTouchHelperAdapter;
import com.zenvetix.cospa.widget.view.MarqueTextView;
import com.zenvetix.cospa.widget.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HistoryComicAdapter extends RecyclerView.Adapter<HistoryComicAdapter.ComicViewHolder> implements ItemTouchHelperAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The live backing list for every row. getComics and getComic return entries from it directly,
     * so outside changes to it bypass the notify calls.
     */
    private List<HistoryComicBean> comicList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnLongItemClickListener onLongItemClickListener;

    private OnItemSearchClickListener onItemSearchClickListener;

    private OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Read on every bind, so setCheckBoxVisible has to rebind all rows for a change to show.
     */
    private boolean checkBoxVisible;

    private OnSlideRemoveListener onSlideRemoveListener;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Swipe callback handed out by getItemTouchCallbackListener. The positional onSwiped deletes
     * the record and the row, onMove returns false so drags are not accepted, and the int-only
     * onSwiped does nothing.
     */
    private DefaultItemTouchHelpCallback.OnItemTouchCallbackListener itemTouchCallbackListener = new DefaultItemTouchHelpCallback.OnItemTouchCallbackListener() {
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
            if (comicList != null) {
                try {
                    // The database delete runs before the list removal. If looking up the position
                    // throws, neither the list nor the database is changed, and the exception is
                    // caught below.
                    DatabaseHelper.getInstance().deleteHistoryComic(comicList.get(viewHolder.getAdapterPosition()).getNoteUrl());
                    comicList.remove(viewHolder.getAdapterPosition());
                    notifyItemRemoved(viewHolder.getAdapterPosition());
                } catch (Exception e) {
                    Objects.requireNonNull(e.getMessage());
                }
            }
        }

        @Override
        public boolean onMove(int srcPosition, int targetPosition) {
            return false;
        }

        @Override
        public void onSwiped(int position) {

        }
    };

    public HistoryComicAdapter(Context context) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(@NonNull ComicViewHolder holder, int position) {

        // Reads the holder's adapter position, not the position argument, to pick the comic.
        HistoryComicBean comic = comicList.get(holder.getAdapterPosition());
        System.out.println(comic.getCoverUrl());

        // The tag under R.id.search_id remembers which cover url was last requested for this image
        // view. A recycled holder that shows the same url again therefore skips a second load.
        final Object tag = holder.ivCover.getTag(R.id.search_id);
        if ((tag == null || !tag.equals(comic.getCoverUrl()))) {
            holder.ivCover.setTag(R.id.search_id, null);
            if (!TextUtils.isEmpty(comic.getCoverUrl())) {
                // The source is found by the comic's tag. When no source matches, the cover
                // decoder is passed as null and the default user agent is requested with that null
                // source.
                ComicSourceBean comicSortBean = ComicSourceModel.getComicSource(comic.getTag());
                ImageLoader.loadImageAsync(context, comic.getCoverUrl(), holder.ivCover, comic.getCoverHeader(),
                        AnalyzeHeaders.getDefaultUserAgent(comicSortBean), comicSortBean != null ? comicSortBean.getRuleCoverDecoder() : null);
            }
            holder.ivCover.setTag(R.id.search_id, comic.getCoverUrl());
        }
        holder.tvComicName.setText(comic.getName());
        holder.tvOrigin.setText(comic.getOrigin());
        if (!TextUtils.isEmpty(comic.getLastChapter())) {
            holder.tvLastChapter.setVisibility(View.VISIBLE);

            // Chapter-like text gets the "更新至" prefix unless it already carries it
            if ((comic.getLastChapter().contains("话") || comic.getLastChapter().contains("-") || comic.getLastChapter().contains("上") || comic.getLastChapter().contains("下")
                    || comic.getLastChapter().contains("卷") || comic.getLastChapter().contains("章") || comic.getLastChapter().contains("局")) && !comic.getLastChapter().contains("更新至")) {

                holder.tvLastChapter.setText(String.format("更新至%s", comic.getLastChapter()));

            } else {
                // Text that already carries a status or update marker is shown unchanged.
                if (comic.getLastChapter().contains("连载中") || comic.getLastChapter().contains("已完结") || comic.getLastChapter().contains("更") || comic.getLastChapter().contains("更新至")) {
                    holder.tvLastChapter.setText(comic.getLastChapter());
                } else {
                    // Text that reaches this point gets the same prefix in both branches. For
                    // example, a last chapter of "12" contains none of the markers above and is
                    // shown as "更新至12" whether or not isNumber accepts it.
                    if (ChapterTextUtils.isNumber(comic.getLastChapter())) {

                        holder.tvLastChapter.setText("更新至" + comic.getLastChapter());

                    } else {
                        holder.tvLastChapter.setText("更新至" + comic.getLastChapter());
                    }
                }
            }
        } else {
            // TextUtils.isEmpty is true for both null and "", so either case hides the label.
            holder.tvLastChapter.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind and read getAdapterPosition when the event
        // happens. This keeps the reported index correct after earlier rows are removed without
        // this row being rebound.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(holder, view));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onLongItemClickListener != null) {
                    onLongItemClickListener.onLongClick(view, holder.getAdapterPosition());
                }
                // Returning false leaves the long press unconsumed, so the ordinary click can
                // still fire after it.
                return false;
            }
        });
        holder.tvSearch.setVisibility(View.VISIBLE);
        holder.tvSearch.setOnClickListener(view -> dispatchSearchClick(holder, view));


        // The old listener is detached first so that setChecked on a recycled holder does not
        // report a change for the comic it showed before.
        holder.checkbox.setOnCheckedChangeListener(null);
        if (checkBoxVisible) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }
        // The checked state comes from the bean. The adapter never writes it back, and only the
        // registered listener learns of toggles.
        holder.checkbox.setChecked(comic.isChecked());
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onCheckedChangeListener != null) {

                    onCheckedChangeListener.onCheckedChanged(holder.getAdapterPosition(), isChecked);
                }
            }
        });
    }

    @NonNull
    @Override
    public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_search_comic_list_view, parent, false);
        return new ComicViewHolder(view);
    }

    /**
     * The new comics are queued for saving before they are added to the end of the list.
     */
    public synchronized void addComics(List<HistoryComicBean> comics) {
        saveComics(comics);
        // The old size is the start of the inserted range. For example, 5 existing rows plus 3 new
        // comics give an insert at 5 with a count of 3.
        int start = comicList.size();
        comicList.addAll(comics);
        notifyItemRangeInserted(start, comics.size());
    }

    /**
     * Only queues the insert on the disk IO executor and returns at once. The write finishes
     * later, using the same list reference the caller passed in.
     */
    private synchronized void saveComics(final List<HistoryComicBean> comics) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper.getInstance().insertHistoryComics(comics);
            }
        });
    }


    /**
     * Returns the adapter's own list, not a copy.
     */
    public synchronized List<HistoryComicBean> getComics() {
        return comicList;
    }

    @Override
    public int getItemCount() {
        return comicList == null ? 0 : comicList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public HistoryComicBean getComic(int position) {
        return comicList.get(position);
    }

    /**
     * Deletes the record by note url, removes the row, and notifies the slide-remove listener once
     * the list becomes empty. Any exception, such as an out-of-range position, is printed and the
     * list is left as it was.
     */
    @Override
    public void onItemDismiss(int adapterPosition) {

        try {
            final HistoryComicBean record = comicList.get(adapterPosition);
            DatabaseHelper.getInstance().deleteHistoryComic(record.getNoteUrl());
            comicList.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);

            if (comicList.size() <= 0) {
                if (onSlideRemoveListener != null) {
                    onSlideRemoveListener.onSlideRemove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the move as handled while changing neither the list nor the database.
     */
    @Override
    public boolean onItemMove(int srcPosition, int targetPosition) {
        return true;
    }

    /**
     * Notifies removal of every old row, then queues the new list for saving. notifyDataSetChanged
     * then redraws all rows from the new content.
     */
    public synchronized void refresh(List<HistoryComicBean> newComics) {
        int size = comicList.size();
        comicList.clear();
        notifyItemRangeRemoved(0, size);
        saveComics(newComics);
        comicList.addAll(newComics);
        notifyDataSetChanged();
    }

    public void setItemSearchListener(OnItemSearchClickListener onItemSearchListener) {
        this.onItemSearchClickListener = onItemSearchListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener onLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener;
    }

    public void setOnSlideRemoveListener(OnSlideRemoveListener onSlideRemoveListener) {
        this.onSlideRemoveListener = onSlideRemoveListener;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public DefaultItemTouchHelpCallback.OnItemTouchCallbackListener getItemTouchCallbackListener() {
        return itemTouchCallbackListener;
    }

    /**
     * Rebinds every row so each checkbox picks up the new visibility.
     */
    public synchronized void setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
        notifyItemRangeChanged(0, comicList.size());
    }

    private void dispatchItemClick(ComicViewHolder holder, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(holder.getAdapterPosition());
        }
    }

    private void dispatchSearchClick(ComicViewHolder holder, View v) {
        if (onItemSearchClickListener != null) {
            onItemSearchClickListener.onItemSearchClick(holder.getAdapterPosition());
        }
    }

    /**
     * The fields are public so that the binding class can assign and clear them when
     * ButterKnife.bind runs in the constructor.
     */
    public static class ComicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        public RoundImageView ivCover;
        @BindView(R.id.tv_origin)
        public TextView tvOrigin;
        @BindView(R.id.tv_comic_name)
        public MarqueTextView tvComicName;
        @BindView(R.id.tv_lastChapter)
        public TextView tvLastChapter;
        @BindView(R.id.tv_search)
        public TextView tvSearch;
        @BindView(R.id.checkbox)
        public CheckBox checkbox;

        public ComicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called from onItemDismiss when a dismissal leaves the list empty.
     */
    public interface OnSlideRemoveListener {
        void onSlideRemove();
    }

    /**
     * Receives the holder's adapter position when the search text is tapped.
     */
    public interface OnItemSearchClickListener {
        void onItemSearchClick(int index);
    }


    /**
     * Receives the adapter position and the new checked state of a row's checkbox.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index, boolean isChecked);
    }
}
