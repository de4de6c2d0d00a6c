/*
 * Lists a comic's chapters for download selection, each wrapped in a Switcher that pairs a chapter
 * with an enable flag. Each row shows the chapter name; a downloaded chapter is marked as
 * downloaded and unselected, and any other chapter is selected according to its switch. The list
 * can be sorted by chapter index, reversed, or refilled in place. isChapterQueued checks the
 * DownloadManager tasks stored under this comic's note URL.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.Switcher;
import com.zenvetix.cospa.bean.Task;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.model.DownloadManager;
import com.zenvetix.cospa.widget.view.ChapterButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载章节条目适配器
 */
public class DownloadChapterAdapter extends RecyclerView.Adapter<DownloadChapterAdapter.ChapterViewHolder> {

    /**
     * 上下文，用于构建视图
     */
    private Context context;

    /**
     * 布局加载器，用于加载条目视图
     */
    private LayoutInflater inflater;

    /**
     * 章节开关列表
     */
    private List<Switcher<ChapterListBean>> switchers = new ArrayList<>();

    /**
     * 条目点击事件监听器
     */
    private OnItemClickListener itemClickListener;

    /**
     * 漫画信息
     */
    private ComicInfoBean comicInfo;

    public DownloadChapterAdapter(Context context, ComicInfoBean comicInfo, List<Switcher<ChapterListBean>> switchers) {
        this.context = context;
        this.comicInfo = comicInfo;
        // The given list replaces the default empty one and stays shared with the caller, so
        // sorting, reversing and refresh also change the caller's list.
        this.switchers = switchers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置条目点击监听器
     * @param listener 条目点击事件监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // With a null parent, the root gets no layout params from the XML layout_ attributes, and
        // RecyclerView supplies default params when it adds the view.
        View view = inflater.inflate(R.layout.download_chapter_item_view, null, false);

        return new ChapterViewHolder(view);
    }

    /**
     * 为视图绑定数据
     * @param holder viewHolder，包装子视图
     * @param position 相对位置
     */
    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        // Reads the switcher at holder.getAdapterPosition and not at the position argument.
        Switcher<ChapterListBean> switcher = switchers.get(holder.getAdapterPosition());

        if (switcher != null) {
            holder.tvChapter.setText(switcher.getElement().getDurChapterName());
        }

        // A downloaded chapter is never shown as selected, whatever its switch says.
        if (switcher.getElement().isDownload()) {
            holder.tvChapter.setDownload(true);
            holder.tvChapter.setSelected(false);
        } else {
            holder.tvChapter.setDownload(false);
            holder.tvChapter.setSelected(switcher.isEnable());
        }
    }

    @Override
    public int getItemCount() {
        return switchers == null ? 0 : switchers.size();
    }

    /**
     * 获取章节列表
     * @return 章节列表
     */
    public List<Switcher<ChapterListBean>> getSwitchers() {
        return switchers;
    }

    /**
     * 对章节列表进行排序
     * @param order 排序的顺序
     */
    public synchronized void sortChapters(int order) {
        // Sorts in place; for example, chapter indexes 3, 1, 2 become 1, 2, 3 with order 100001
        // and 3, 2, 1 with any other order.
        Collections.sort(switchers, (o1, o2) -> compareChapters(order, o1, o2));

        notifyItemRangeChanged(0, switchers.size());
    }

    /**
     * 比较两个章节的顺序，order 为 100001 时按章节序号升序，否则降序
     * @param order 对比顺序
     * @param o1 左值
     * @param o2 右值
     * @return 对比结果
     */
    private static int compareChapters(int order, Switcher o1, Switcher o2) {
        if (order == 100001) {
            return Integer.valueOf(((ChapterListBean)o1.getElement()).getDurChapterIndex())
                    .compareTo(((ChapterListBean)o2.getElement()).getDurChapterIndex());
        } else {
            return Integer.valueOf(((ChapterListBean)o2.getElement()).getDurChapterIndex())
                    .compareTo(((ChapterListBean)o1.getElement()).getDurChapterIndex());
        }
    }

    /**
     * 判断章节是否在下载队列中
     * @param bean 漫画章节
     * @return true 当章节在下载队列中时
     */
    public boolean isChapterQueued(ChapterListBean bean) {
        // A null or empty task list means the chapter is not queued; otherwise the chapter URLs
        // are compared one task at a time.
        List<Task> tasks = DownloadManager.getInstance().getTasks(comicInfo.getNoteUrl());

        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).getDurChapterUrl().equals(bean.getDurChapterUrl())) {
                    return true;
                }
            }
        }

        return false;
    }

    public Switcher<ChapterListBean> getSwitcher(int position) {
        return switchers.get(position);
    }

    /**
     * 刷新章节列表
     * @param data 章节列表数据
     */
    public synchronized void refresh(List<Switcher<ChapterListBean>> data) {
        // The count is taken before clearing so the removal notice covers the old rows. data must
        // not be this same list, because clearing it first would leave nothing to add.
        int itemCount = switchers.size();

        switchers.clear();
        notifyItemRangeRemoved(0, itemCount);
        switchers.addAll(data);
        notifyItemRangeInserted(0, switchers.size());
    }

    /**
     * 反转章节列表的顺序
     */
    public void reverseOrder() {
        // Reverses in place, then rebinds every row at its position instead of sending move
        // notifications.
        Collections.reverse(switchers);
        notifyItemRangeChanged(0, switchers.size());
    }

    /**
     * 子视图包装器
     */
    public static class ChapterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_chapter)
        public ChapterButton tvChapter;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
