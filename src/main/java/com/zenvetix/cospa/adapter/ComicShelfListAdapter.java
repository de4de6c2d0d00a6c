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

/** 书架列表适配器 */
public class ComicShelfListAdapter extends RecyclerView.Adapter<ComicShelfListAdapter.ComicViewHolder> {

  private List<ComicShelfBean> shelfBeans = new ArrayList<>();
  private OnItemClickListener itemClickListener;
  private OnLongItemClickListener longClickListener;
  private WeakReference<Context> contextRef;

  private LayoutInflater inflater;

  private Context context;

  public ComicShelfListAdapter(Context context) {
    this.contextRef = new WeakReference<>(context);
    this.context = contextRef.get();
    this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public synchronized ComicShelfBean getShelfBean(int position) {
    return shelfBeans.get(position);
  }

  /** 需要设置书籍展示的信息
   * 1、封面
   * 2、书名，来源
   * 3、最新章节  本地章节进度（更新到）
   */

  @Override
  public void onBindViewHolder(@NonNull ComicViewHolder holder, final int position) {

    // 获取指定 item 的 shelfBean
    final ComicShelfBean shelfBean = shelfBeans.get(position);
    ComicInfoBean comicInfoBean = shelfBean.getComicInfoBean();

    // 加载显示封面
    Object cover = holder.ivCover.getTag(R.id.comic_shelf_id);
    if (cover == null || !cover.equals(comicInfoBean.getCoverUrl())) {
      holder.ivCover.setTag(R.id.comic_shelf_id, null);
      ComicSourceBean comicSourceBean = ComicSourceModel.getComicSource(comicInfoBean.getTag());
      ImageLoader.loadImageAsync(
          context,
          comicInfoBean.getCoverUrl(),
          holder.ivCover,
          shelfBean.getCoverHeader(),
          AnalyzeHeaders.getDefaultUserAgent(comicSourceBean),
          comicSourceBean != null ? comicSourceBean.getRuleCoverDecoder() : null);
      holder.ivCover.setTag(R.id.comic_shelf_id, comicInfoBean.getCoverUrl());
    }

    LogUtils.d(
        "ComicShelfListAdapter",
        " Cover url : "
            + comicInfoBean.getCoverUrl()
            + " name : "
            + comicInfoBean.getName()
            + " shelfBean.isLoading() : "
            + shelfBean.isLoading());

    // 设置漫书标题
    holder.tvComicName.setText(comicInfoBean.getName());

    // 设置来源
    holder.tvOrigin.setText(comicInfoBean.getOrigin());

    if (shelfBean.isLoading()) {
      holder.loadingView.show();
      holder.loadingView.setVisibility(View.VISIBLE);
      holder.unRead.setVisibility(View.GONE);

    } else {
      holder.loadingView.hide();
      holder.loadingView.setVisibility(View.GONE);
      holder.unRead.setVisibility(View.VISIBLE);
      holder.unRead.setHighlight(shelfBean.getHasUpdate());
      holder.unRead.setBadgeCount(shelfBean.getUnreadChapterNum());
    }

    /** 设置 总章节 */
    if (!TextUtils.isEmpty(shelfBean.getLastChapterName())) {

      holder.tvLastChapter.setVisibility(View.VISIBLE);

      // 有些竟然用了话标示……
      if (shelfBean.getLastChapterName().contains("话")
          || shelfBean.getLastChapterName().contains("-")
          || shelfBean.getLastChapterName().contains("上")
          || shelfBean.getLastChapterName().contains("下")
          || shelfBean.getLastChapterName().contains("卷")
          || shelfBean.getLastChapterName().contains("章")
          || shelfBean.getLastChapterName().contains("局")) {
        holder.tvLastChapter.setText("更新至" + shelfBean.getLastChapterName());
      } else if ("连载中".equals(shelfBean.getLastChapterName())
          || "已完结".equals(shelfBean.getLastChapterName())
          || shelfBean.getLastChapterName().contains("更新至")) {
        holder.tvLastChapter.setText(shelfBean.getLastChapterName());
      } else {
        holder.tvLastChapter.setText("更新至" + shelfBean.getLastChapterName());
      }
    } else {
      holder.tvLastChapter.setVisibility(View.GONE);
    }

    /** 设置 当前章节 */
    if (!TextUtils.isEmpty(shelfBean.getDurChapterName())) {
      holder.tvReadChapter.setVisibility(View.VISIBLE);
      String name = shelfBean.getDurChapterName();
      if (name.contains("话")
          || name.contains("-")
          || name.contains("上")
          || name.contains("下")
          || name.contains("卷")
          || name.contains("章")
          || name.contains("局")) {
        holder.tvReadChapter.setText("阅读至" + name);
      } else if (ChapterTextUtils.isNumber(name)) {
        holder.tvReadChapter.setText("阅读至" + name);
      } else {
        holder.tvReadChapter.setText("阅读至" + name);
      }
    } else {
      holder.tvReadChapter.setVisibility(View.GONE);
    }

    // item 的点击监听
    holder.itemView.setOnClickListener(
        v -> {
          if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
          }
        });

    // item 的长按监听
    holder.itemView.setOnLongClickListener(
        v -> {
          if (longClickListener != null) {
            longClickListener.onLongClick(v, position);
          }
          return false;
        });
  }

  @Override
  public void onBindViewHolder(
      @NonNull ComicViewHolder holder, final int position, @NonNull List<Object> payloads) {

    // 获取指定 item 的 shelfBean
    final ComicShelfBean shelfBean = shelfBeans.get(position);
    ComicInfoBean comicInfoBean = shelfBean.getComicInfoBean();

    // 加载显示封面
    Object cover = holder.ivCover.getTag(R.id.comic_shelf_id);
    if (cover == null || !cover.equals(comicInfoBean.getCoverUrl())) {
      holder.ivCover.setTag(R.id.comic_shelf_id, null);
      ComicSourceBean comicSourceBean = ComicSourceModel.getComicSource(comicInfoBean.getTag());
      ImageLoader.loadImageAsync(
          context,
          comicInfoBean.getCoverUrl(),
          holder.ivCover,
          shelfBean.getCoverHeader(),
          AnalyzeHeaders.getDefaultUserAgent(comicSourceBean),
          comicSourceBean != null ? comicSourceBean.getRuleCoverDecoder() : null);
      holder.ivCover.setTag(R.id.comic_shelf_id, comicInfoBean.getCoverUrl());
    }

    // 设置漫书标题
    holder.tvComicName.setText(comicInfoBean.getName());

    // 设置来源
    holder.tvOrigin.setText(comicInfoBean.getOrigin());

    if (shelfBean.isLoading()) {
      holder.loadingView.setVisibility(View.VISIBLE);
      holder.unRead.setVisibility(View.GONE);
      holder.loadingView.show();
    } else {
      holder.loadingView.hide();
      holder.loadingView.setVisibility(View.GONE);
      holder.unRead.setVisibility(View.VISIBLE);
      holder.unRead.setHighlight(shelfBean.getHasUpdate());
      holder.unRead.setBadgeCount(shelfBean.getUnreadChapterNum());
    }

    /** 设置 总章节 */
    if (!TextUtils.isEmpty(shelfBean.getLastChapterName())) {
      holder.tvLastChapter.setVisibility(View.VISIBLE);

      // 有些竟然用了话标示……
      if (shelfBean.getLastChapterName().contains("话")
          || shelfBean.getLastChapterName().contains("-")
          || shelfBean.getLastChapterName().contains("上")
          || shelfBean.getLastChapterName().contains("下")
          || shelfBean.getLastChapterName().contains("卷")
          || shelfBean.getLastChapterName().contains("章")
          || shelfBean.getLastChapterName().contains("局")) {
        holder.tvLastChapter.setText("更新至" + shelfBean.getLastChapterName());
      } else if ("连载中".equals(shelfBean.getLastChapterName())
          || "已完结".equals(shelfBean.getLastChapterName())
          || shelfBean.getLastChapterName().contains("更新至")) {
        holder.tvLastChapter.setText(shelfBean.getLastChapterName());
      } else {
        holder.tvLastChapter.setText("更新至" + shelfBean.getLastChapterName());
      }
    } else {
      holder.tvLastChapter.setVisibility(View.GONE);
    }

    /** 设置 当前章节 */
    if (!TextUtils.isEmpty(shelfBean.getDurChapterName())) {
      holder.tvReadChapter.setVisibility(View.VISIBLE);
      String name = shelfBean.getDurChapterName();
      if (name.contains("话")
          || name.contains("-")
          || name.contains("上")
          || name.contains("下")
          || name.contains("卷")
          || name.contains("章")
          || name.contains("局")) {
        holder.tvReadChapter.setText("阅读至" + name);
      } else if (ChapterTextUtils.isNumber(name)) {
        holder.tvReadChapter.setText("阅读至" + name);
      } else {
        holder.tvReadChapter.setText("阅读至" + name);
      }
    } else {
      holder.tvReadChapter.setVisibility(View.GONE);
    }

    // item 的点击监听
    holder.itemView.setOnClickListener(
        v -> dispatchItemClick(position, v));

    // item 的长按监听
    holder.itemView.setOnLongClickListener(
        v -> dispatchLongClickWithPayloads(position, v));
  }

  private void dispatchItemClick(int position, View v) {
    if (itemClickListener != null) {
      itemClickListener.onItemClick(position);
    }
  }

  private boolean dispatchLongClickWithPayloads(int position, View v) {
      if (longClickListener != null) {
        longClickListener.onLongClick(v, position);
      }
    return false;
  }

  @NonNull
  @Override
  public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    // 通过 inflate 方法获取 view 对象
    View view = inflater.inflate(R.layout.item_comic_shelf_list_view, null, false);
    return new ComicViewHolder(view);
  }

  /** 按 noteUrl 替换书籍并刷新对应 item */
  public synchronized void updateShelfBean(ComicShelfBean shelfBean) {
    for (int i = 0; i < shelfBeans.size(); i++) {
      if (Objects.equals(shelfBeans.get(i).getNoteUrl(), shelfBean.getNoteUrl())) {
        // 替换当前 shelfBean
        shelfBeans.set(i, shelfBean);
        notifyItemChanged(i);
      }
    }
  }

  @Override
  public int getItemCount() {
    return shelfBeans == null ? 0 : shelfBeans.size();
  }

  /** 将获得到的书籍数据填充 */
  public synchronized void refresh(List<ComicShelfBean> shelfBeans) {
    int oldSize = this.shelfBeans.size();
    this.shelfBeans.clear();
    notifyItemRangeRemoved(0, oldSize);
    this.shelfBeans.addAll(shelfBeans);
    notifyDataSetChanged();
  }

  // 注册普通点击事件监听
  public void setOnItemClickListener(OnItemClickListener listener) {

    this.itemClickListener = listener;
  }

  public void setOnLongItemClickListener(OnLongItemClickListener listener) {
    this.longClickListener = listener;
  }

  public synchronized void clearShelf() {
    shelfBeans.clear();
    notifyDataSetChanged();
  }

  public static class ComicViewHolder extends RecyclerView.ViewHolder {

    // 获得漫书视图的各个成员变量
    @BindView(R.id.iv_cover)
    public RoundImageView ivCover;

    @BindView(R.id.tv_comic_name)
    public TextView tvComicName;

    @BindView(R.id.tv_origin)
    public TextView tvOrigin;

    @BindView(R.id.tv_lastChapter)
    public TextView tvLastChapter;

    @BindView(R.id.tv_readChapter)
    public TextView tvReadChapter;

    @BindView(R.id.bv_unread)
    public BadgeView unRead;

    @BindView(R.id.mIndicatorView)
    public AVLoadingIndicatorView loadingView;

    public ComicViewHolder(View itemView) {
      super(itemView);
      // 以注解的方式实现 View 的获取
      ButterKnife.bind(this, itemView);
    }
  }
}
