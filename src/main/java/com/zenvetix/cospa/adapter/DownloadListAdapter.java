/*
 * Backs a RecyclerView grid of ComicInfoBean entries with an in-memory list. Callers change the
 * list through the synchronized add, remove and refresh methods, and each of these posts the
 * matching change notice. onBindViewHolder fills a row from its list entry and loads the cover
 * asynchronously, using the user agent and cover decoder of the entry's comic source. It also
 * wires clicks and long clicks to the listeners the caller has set. getList hands out the live
 * list, so changes made through it post no notices.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.listener.OnLongItemClickListener;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.ImageLoader;
import com.zenvetix.cospa.widget.view.MarqueTextView;
import com.zenvetix.cospa.widget.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ComicInfoBean> items = new ArrayList<>();

    private OnItemClickListener itemClickListener;
    private OnLongItemClickListener longItemClickListener;

    public DownloadListAdapter(Context context) {
        this.context =context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Always returns false, so the long press is not consumed and the view may still handle it.
     */
    private boolean dispatchLongClick(int position, View v) {
        if (longItemClickListener != null) {
            longItemClickListener.onLongClick(v, position);
        }
        return false;
    }

    public synchronized boolean removeItem(ComicInfoBean item) {
        // indexOf compares with equals and returns the first matching index, or -1 when no entry
        // matches.
        int size = this.items.indexOf(item);
        if (size != -1) {
            removeAt(size);
            return true;
        } else {
            return false;
        }
    }

    public synchronized void removeByNoteUrl(String noteUrl) {
            // Only the first entry whose note URL matches is removed. The break also stops the
            // for-each once the list has changed under it, which would otherwise throw
            // ConcurrentModificationException. TextUtils.equals treats two nulls as equal, so a
            // null noteUrl removes the first entry that has no note URL.
            for (ComicInfoBean item : items) {
                if (TextUtils.equals(noteUrl, item.getNoteUrl())) {
                    removeItem(item);
                    break;
                }
            }
        notifyDataSetChanged();
    }

    public void clearList() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadListAdapter.DownloadViewHolder holder, final int position) {
        ComicInfoBean comicInfoBean;
        comicInfoBean = items.get(position);
        // The cover URL last requested for this view is kept as a tag under R.id.search_id. When
        // it equals this entry's URL, the recycled view already shows this cover and the reload is
        // skipped.
        Object tag = holder.ivCover.getTag(R.id.search_id);
        if (tag == null || !tag.equals(comicInfoBean.getCoverUrl())) {
            holder.ivCover.setTag(R.id.search_id, null);
            // An empty or null cover URL skips the load, but the URL is still stored as the tag
            // below.
            if (!TextUtils.isEmpty(comicInfoBean.getCoverUrl())) {
                // The null check in the decoder argument covers a lookup that finds no source.
                // getDefaultUserAgent receives source unchecked.
                ComicSourceBean source = ComicSourceModel.getComicSource(comicInfoBean.getTag());
                ImageLoader.loadImageAsync(this.context,
                        comicInfoBean.getCoverUrl(),
                        holder.ivCover,
                        null,
                        AnalyzeHeaders.getDefaultUserAgent(source),
                        source != null ? source.getRuleCoverDecoder() : null);
            }
            holder.ivCover.setTag(R.id.search_id, comicInfoBean.getCoverUrl());
        }
        holder.tvTitle .setText(comicInfoBean.getName());
        holder.tvOrigin.setText(comicInfoBean.getOrigin());
        // The name line is hidden on every row, so only title and origin are shown.
        holder.tvName.setVisibility(View.GONE);
        // The click reads the holder's current adapter position, so it stays correct after
        // inserts or removals that do not rebind this holder.
        holder.itemView.setOnClickListener(view ->{
                int currentPosition = holder.getAdapterPosition();
                if (itemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(currentPosition);
                }
        });

        holder.itemView.setOnLongClickListener(view ->dispatchLongClick(position, view));

    }

    public synchronized void addItem(int position, ComicInfoBean item) {
        // Positions outside 0..size throw IndexOutOfBoundsException before any notice is sent.
        this.items.add(position,item);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<ComicInfoBean> getList() {
        return this.items;
    }

    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes of the XML root are not resolved
        // against the RecyclerView.
        View view = this.inflater.inflate(R.layout.item_download_grid_view, null, false);
        return new DownloadViewHolder(view);
    }

    public synchronized boolean containsItem(ComicInfoBean item) {
        return this.items.contains(item);
    }

    public synchronized void refresh(List<ComicInfoBean> comicInfoBeans) {
        // The old size is taken before clear, so the removal notice covers every former row; the
        // full change notice after addAll then redraws the new content. comicInfoBeans must be
        // non-null because addAll is called on it.
        int itemCount = items.size();
        this.items.clear();
        notifyItemRangeRemoved(0, itemCount);
        this.items.addAll(comicInfoBeans);
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener listener) {
        this.longItemClickListener = listener;
    }

    public synchronized void removeAt(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public synchronized ComicInfoBean getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id equals the position, so ids shift along with rows when items are inserted or
        // removed.
        return position;
    }

    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        public RoundImageView ivCover;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_title)
        public MarqueTextView tvTitle;
        @BindView(R.id.rl_item_root_view)
        public RelativeLayout mRootView;
        @BindView(R.id.tv_origin)
        public TextView tvOrigin;

        public DownloadViewHolder(View view) {
            super(view);
            // Fills the annotated fields from the view. They stay null until this runs.
            ButterKnife.bind(this, view);
        }
    }

}
