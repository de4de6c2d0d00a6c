package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.support.v4.LogUtils;
import android.support.v4.ChapterTextUtils;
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

import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.listener.OnLongItemClickListener;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.ImageLoader;
import com.zenvetix.cospa.widget.BadgeView;
import com.zenvetix.cospa.widget.view.RoundImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ComicShelfGridAdapter extends RecyclerView.Adapter<ComicShelfGridAdapter.ComicViewHolder> {


    /**
     * The context comes from the weak reference but is also kept in a strong field, so the adapter
     * holds it for its whole lifetime.
     */
    private Context context;
    private WeakReference<Context> contextRef;
    private List<ComicShelfBean> shelfBeans = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnLongItemClickListener longClickListener;
    private LayoutInflater inflater;

    public ComicShelfGridAdapter(Context context) {
        contextRef = new WeakReference<>(context);
        this.context = contextRef.get();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 获取并设置item布局
        View view = inflater.inflate(R.layout.item_comic_grid_view, null, false);
        return new ComicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ComicViewHolder holder, int position) {
        // 全量更新
        ComicShelfBean shelfBean = shelfBeans.get(position);
        ComicInfoBean comicInfoBean = shelfBean.getComicInfoBean();

        // The cover view is tagged with the URL it last loaded; a reload only happens when the tag
        // is missing or differs, which avoids refetching when a recycled view is rebound to the
        // same book.
        Object tag = holder.ivCover.getTag(R.id.comic_shelf_id);
        if (null == tag || !tag.equals(comicInfoBean.getCoverUrl())) {
            // The tag is cleared before the load starts and set again after it, so a failure
            // inside the load call leaves no stale URL on the view.
            holder.ivCover.setTag(R.id.comic_shelf_id, null);
            ComicSourceBean comicSourceBean = ComicSourceModel.getComicSource(comicInfoBean.getTag());
            ImageLoader.loadImageAsync(context, comicInfoBean.getCoverUrl(), holder.ivCover
                    , shelfBean.getCoverHeader(), AnalyzeHeaders.getDefaultUserAgent(comicSourceBean)
                    , Objects.isNull(comicSourceBean) ? null : comicSourceBean.getRuleCoverDecoder());
            holder.ivCover.setTag(R.id.comic_shelf_id, comicInfoBean.getCoverUrl());
        }
        LogUtils.d("ComicShelfGridAdapter", " Cover url : " + comicInfoBean.getCoverUrl());
        // title
        holder.tvTitle.setText(comicInfoBean.getName());
        holder.tvOrigin.setText(comicInfoBean.getOrigin());

        if (shelfBean.isLoading()) {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.unRead.setVisibility(View.GONE);
            holder.loadingView.show();
        } else {
            holder.loadingView.hide();
            holder.loadingView.setVisibility(View.GONE);
            holder.unRead.setVisibility(View.VISIBLE);
            // 有更新
            holder.unRead.setHighlight(shelfBean.getHasUpdate());
            holder.unRead.setBadgeCount(shelfBean.getUnreadChapterNum());
        }

        if (!TextUtils.isEmpty(shelfBean.getLastChapterName())) {
            holder.tvName.setVisibility(View.VISIBLE);
            // Names that already look like a chapter label, by containing any of these characters,
            // get the "更新至" prefix.
            if (shelfBean.getLastChapterName().contains("话")
                    || shelfBean.getLastChapterName().contains("-")
                    || shelfBean.getLastChapterName().contains("上")
                    || shelfBean.getLastChapterName().contains("下")
                    || shelfBean.getLastChapterName().contains("卷")
                    || shelfBean.getLastChapterName().contains("章")
                    || shelfBean.getLastChapterName().contains("局")) {
                holder.tvName.setText("更新至" + shelfBean.getLastChapterName());
            } else {
                // Status words and names that already carry the prefix are shown unchanged, so the
                // prefix is never doubled.
                if ("连载中".equals(shelfBean.getLastChapterName()) || "已完结".equals(shelfBean.getLastChapterName()) || shelfBean.getLastChapterName().contains("更新至"))
                    holder.tvName.setText(shelfBean.getLastChapterName());
                else {
                    if (ChapterTextUtils.isNumber(shelfBean.getLastChapterName())) {
                        holder.tvName.setText("更新至" + shelfBean.getLastChapterName());
                    } else {
                        holder.tvName.setText("更新至" + shelfBean.getLastChapterName());
                    }
                }
            }
        } else {
            holder.tvName.setVisibility(View.GONE);
        }
        // The click handlers capture the position at bind time, so they report that position even
        // if items shift without a rebind.
        holder.mRootView.setOnClickListener(view -> {
            if (itemClickListener != null)
                itemClickListener.onItemClick(position);
        });
        // The long click handler returns false, so the event is not consumed and a normal click
        // may still follow.
        holder.mRootView.setOnLongClickListener(view -> dispatchLongClick(position, view));
    }

    public synchronized ComicShelfBean getShelfBean(int position) {
        return shelfBeans.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ComicViewHolder holder, int position, @NonNull List<Object> payloads) {
        // 全量更新
        ComicShelfBean shelfBean = shelfBeans.get(position);
        ComicInfoBean comicInfoBean = shelfBean.getComicInfoBean();

        Object tag = holder.ivCover.getTag(R.id.comic_shelf_id);
        if (null == tag || !tag.equals(comicInfoBean.getCoverUrl())) {
            holder.ivCover.setTag(R.id.comic_shelf_id, null);
            ComicSourceBean comicSourceBean = ComicSourceModel.getComicSource(comicInfoBean.getTag());
            ImageLoader.loadImageAsync(context, comicInfoBean.getCoverUrl(), holder.ivCover
                    , shelfBean.getCoverHeader(), AnalyzeHeaders.getDefaultUserAgent(comicSourceBean)
                    , Objects.isNull(comicSourceBean) ? null : comicSourceBean.getRuleCoverDecoder());
            holder.ivCover.setTag(R.id.comic_shelf_id, comicInfoBean.getCoverUrl());
        }
        // title
        holder.tvTitle.setText(comicInfoBean.getName());
        holder.tvOrigin.setText(comicInfoBean.getOrigin());

        if (shelfBean.isLoading()) {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.unRead.setVisibility(View.GONE);
            holder.loadingView.show();
        } else {
            holder.loadingView.hide();
            holder.loadingView.setVisibility(View.GONE);
            holder.unRead.setVisibility(View.VISIBLE);
            // 有更新
            holder.unRead.setHighlight(shelfBean.getHasUpdate());
            holder.unRead.setBadgeCount(shelfBean.getUnreadChapterNum());
        }

        if (!TextUtils.isEmpty(shelfBean.getLastChapterName())) {
            holder.tvName.setVisibility(View.VISIBLE);
            if (shelfBean.getLastChapterName().contains("话")
                    || shelfBean.getLastChapterName().contains("-")
                    || shelfBean.getLastChapterName().contains("上")
                    || shelfBean.getLastChapterName().contains("下")
                    || shelfBean.getLastChapterName().contains("卷")
                    || shelfBean.getLastChapterName().contains("章")
                    || shelfBean.getLastChapterName().contains("局")) {
                holder.tvName.setText("更新至" + shelfBean.getLastChapterName());
            } else {
                if ("连载中".equals(shelfBean.getLastChapterName()) || "已完结".equals(shelfBean.getLastChapterName()) || shelfBean.getLastChapterName().contains("更新至"))
                    holder.tvName.setText(shelfBean.getLastChapterName());
                else {
                    if (ChapterTextUtils.isNumber(shelfBean.getLastChapterName())) {
                        holder.tvName.setText("更新至" + shelfBean.getLastChapterName());
                    } else {
                        holder.tvName.setText("更新至" + shelfBean.getLastChapterName());
                    }
                }
            }
        } else {
            holder.tvName.setVisibility(View.GONE);
        }
        holder.mRootView.setOnClickListener(view -> dispatchItemClick(position, view));
        holder.mRootView.setOnLongClickListener(view -> dispatchLongClickFromBind(position, view));
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so ids are not stable across inserts or removals.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return shelfBeans == null ? 0 : shelfBeans.size();
    }

    public synchronized void refresh(List<ComicShelfBean> shelfes) {
        int size = shelfBeans.size();
        shelfBeans.clear();
        // The removal is announced before the new items are added; the following
        // notifyDataSetChanged then redraws everything anyway.
        notifyItemRangeRemoved(0, size);
        shelfBeans.addAll(shelfes);
        notifyDataSetChanged();
    }

    public synchronized void clearShelf() {
        shelfBeans.clear();
        notifyDataSetChanged();
    }

    /**
     * Items are matched by note URL, and every match is replaced, so duplicate entries would all
     * be updated.
     */
    public synchronized void updateShelfBean(ComicShelfBean shelfBean) {
        for (int i = 0; i < shelfBeans.size(); i++) {
            if (Objects.equals(shelfBeans.get(i).getNoteUrl(), shelfBean.getNoteUrl())) {
                shelfBeans.set(i, shelfBean);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Unlike the other mutators, this method is not synchronized.
     */
    public void insertShelfBean(ComicShelfBean shelfBean) {
        shelfBeans.add(0, shelfBean);
        notifyItemInserted(0);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    private void dispatchItemClick(int position, View view) {
        if (itemClickListener != null)
            itemClickListener.onItemClick(position);
    }

    private boolean dispatchLongClick(int position, View view) {
        if (longClickListener != null)
            longClickListener.onLongClick(view, position);
        return false;
    }

    private boolean dispatchLongClickFromBind(int position, View view) {
        if (longClickListener != null)
            longClickListener.onLongClick(view, position);
        return false;
    }

    public static class ComicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        public RoundImageView ivCover;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.rl_item_root_view)
        public RelativeLayout mRootView;
        @BindView(R.id.tv_origin)
        public TextView tvOrigin;
        @BindView(R.id.bv_unread)
        public BadgeView unRead;
        @BindView(R.id.mIndicatorView)
        public AVLoadingIndicatorView loadingView;

        public ComicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
