/*
 * Supplies a RecyclerView grid with comic tiles that show the cover, name, origin and
 * latest-chapter text from a list of SearchComicBean. refresh replaces the list and append adds to
 * it, and both first queue the incoming list for a database write on the disk executor. Binding
 * loads a cover only when its URL differs from the one tagged on the image view. A tap on a tile
 * reports its bound position to the single OnItemClickListener.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.support.v4.LogUtils;
import android.support.v4.ChapterTextUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.AppExecutors;
import com.zenvetix.cospa.utils.ImageLoader;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.widget.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindComicGridAdapter extends RecyclerView.Adapter<FindComicGridAdapter.FindComicViewHolder> {

    private OnItemClickListener onItemClickListener;
    /**
     * It changes only through append and refresh, which notify the RecyclerView; getList exposes
     * this same instance.
     */
    private List<SearchComicBean> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public FindComicGridAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public synchronized List<SearchComicBean> getList() {
        return items;
    }

    @NonNull
    @Override
    public FindComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.find_comic_grid_item_view, null, false);
        FindComicViewHolder viewHolder = new FindComicViewHolder(view);
        return viewHolder;
    }

    /**
     * The list is queued for saving before the duplicate check, so even a list that gets ignored
     * is written.
     */
    public synchronized void append(List<SearchComicBean> list) {
        saveAsync(list);
        int fireAppendPosition = items.size();
        // The list is skipped only when every incoming bean already equals one that is held, and
        // an empty list always counts as held. Otherwise all of the beans are appended. For
        // example, 20 items plus a list of 5 inserts rows 20 to 24.
        if (!items.containsAll(list)) {
            items.addAll(list);
            notifyItemRangeInserted(fireAppendPosition, list.size());
        }
    }

    /**
     * Clears the list, reports removal of the old count, then adds the new list and asks for a
     * full redraw.
     */
    public synchronized void refresh(List<SearchComicBean> list) {
        int oldCount = items.size();
        items.clear();
        notifyItemRangeRemoved(0, oldCount);
        saveAsync(list);
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Schedules the write on the diskIO executor and returns at once, so the database save happens
     * off the calling thread.
     */
    private synchronized void saveAsync(List<SearchComicBean> list) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper.getInstance().saveSearchComics(list);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull FindComicViewHolder viewHolder, final int position) {
        SearchComicBean searchComicBean = items.get(position);
        System.out.println(searchComicBean.getCoverUrl());
        // The tag under R.id.search_id records the last cover URL requested for this image view,
        // and an equal URL on rebind leaves the current image in place.
        Object preTag = viewHolder.ivCover.getTag(R.id.search_id);
        if (preTag == null || !preTag.equals(searchComicBean.getCoverUrl())) {
            // The tag is reset before loading, so if the load throws it stays null and the next
            // bind retries.
            viewHolder.ivCover.setTag(R.id.search_id, null);
            if (!TextUtils.isEmpty(searchComicBean.getCoverUrl())) {
                // The bean's tag selects the comic source, which supplies the user agent and, when
                // present, the cover decoder. A missing source passes null as the decoder.
                ComicSourceBean comicSource = ComicSourceModel.getComicSource(searchComicBean.getTag());
                LogUtils.d("FindComicGridAdapter","header : " +searchComicBean.getCoverHeader());
                ImageLoader.loadImageAsync(context, searchComicBean.getCoverUrl(),viewHolder.ivCover, searchComicBean.getCoverHeader(), AnalyzeHeaders.getDefaultUserAgent(comicSource),comicSource != null ? comicSource.getRuleSearchCoverDecoder() : null);
            } else {
                // With no URL, the recycled image is cleared so the cover of an earlier row does
                // not stay visible.
                viewHolder.ivCover.setImageDrawable(null);
            }
            viewHolder.ivCover.setTag(R.id.search_id, searchComicBean.getCoverUrl());
        }
        viewHolder.tvComicName.setText(searchComicBean.getName());
        viewHolder.tvOrigin.setText(searchComicBean.getOrigin());
        // Null or empty text hides the chapter view with GONE. Any other text is shown as it is,
        // whichever branch matches.
        if (!TextUtils.isEmpty(searchComicBean.getLastChapter())){
            viewHolder.tvLastChapter.setVisibility(View.VISIBLE);
            if (searchComicBean.getLastChapter().contains("话")||searchComicBean.getLastChapter().contains("-")||searchComicBean.getLastChapter().contains("上")||searchComicBean.getLastChapter().contains("下")||searchComicBean.getLastChapter().contains("卷")||searchComicBean.getLastChapter().contains("章")||
                    searchComicBean.getLastChapter().contains("局")||searchComicBean.getLastChapter().contains("更新至")){
                viewHolder.tvLastChapter.setText(searchComicBean.getLastChapter());
            }else if(searchComicBean.getLastChapter().contains("连载中")||searchComicBean.getLastChapter().contains("已完结")||searchComicBean.getLastChapter().contains("更")||searchComicBean.getLastChapter().contains("更新至")){
                viewHolder.tvLastChapter.setText(searchComicBean.getLastChapter());
            }else
            if (ChapterTextUtils.isNumber(searchComicBean.getLastChapter())){
                viewHolder.tvLastChapter.setText(searchComicBean.getLastChapter());
            }else {
                viewHolder.tvLastChapter.setText(searchComicBean.getLastChapter());
            }
        }else {
            viewHolder.tvLastChapter.setVisibility(View.GONE);
        }

        // The click reports the position captured at this bind. The listener field is read at
        // click time, so a listener set after binding still receives clicks.
        viewHolder.itemView.setOnClickListener(view -> {
            if (onItemClickListener!=null){
                onItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * ButterKnife.bind fills its four fields from the item view in the constructor.
     */
    public class FindComicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        public RoundImageView ivCover;
        @BindView(R.id.tv_origin)
        public TextView tvOrigin;
        @BindView(R.id.tv_comic_name)
        public AppCompatTextView tvComicName;
        @BindView(R.id.tv_lastChapter)
        public TextView tvLastChapter;

        public FindComicViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
