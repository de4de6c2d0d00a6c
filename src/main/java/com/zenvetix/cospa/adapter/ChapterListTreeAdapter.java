package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.utils.ChapterTreeCache;
import com.zenvetix.cospa.widget.ListTree;
import com.zenvetix.cospa.widget.ListTreeAdapter;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Describe: 章节列表树形的Adapter
 */
public class ChapterListTreeAdapter extends ListTreeAdapter<ChapterListTreeAdapter.ChapterBaseViewHolder> {

    private Context context;
    private ListTree listTree;
    private ChapterListBean currentChapter;
    private ListTree.TreeNode selectedNode;
    private ChapterTreeCache treeSource;
    private onClickCallBack clickListener;

    public ChapterListTreeAdapter(Context context, ListTree listTree) {
        super(listTree);
        this.context = context;
        this.listTree = listTree;
    }

    public void setCurrentChapter(ChapterListBean currentChapter) {
        this.currentChapter = currentChapter;
        notifyDataSetChanged();
    }

    public ListTree.TreeNode getSelectedNode() {
        return selectedNode;
    }

    @Override
    public void onBindNodeViewHolder(ChapterBaseViewHolder holder, int position) {
        View itemView = holder.itemView;
        // 当前位置的数据
        ListTree.TreeNode node = listTree.getNodeByPlaneIndex(position);
        if (node.getLayoutResId() == R.layout.chapter_contacts_group_item) {
            // 父节点数据
            String groupName = (String) node.getData();
            ((ChapterGroupViewHolder) holder).tvParent.setText(groupName);
        } else if (node.getLayoutResId() == R.layout.chapter_contacts_contact_item) {
            // 子节点数据
            ChapterItem item = (ChapterItem) node.getData();
            // Only nodes using the contact item layout reach here, and onCreateNodeView builds a
            // ChapterViewHolder for that layout, so the cast matches the node's layout id.
            ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
            // 章节名称
            chapterViewHolder.tvChapter.setText(item.getChapterName());
            // 如果是当前章节,让其颜色变化
            if (currentChapter != null) {
                // Compares the bean held by the item with the current one using
                // ChapterListBean.equals, so the highlight follows that method's idea of sameness
                // rather than identity.
                if (currentChapter.equals(item.getChapter())) {
                    chapterViewHolder.tvChapter.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_blue_shape));
                    chapterViewHolder.tvChapter.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    chapterViewHolder.tvChapter.setBackground(context.getResources().getDrawable(R.drawable.bg_ellipse_border_gray));
                    chapterViewHolder.tvChapter.setTextColor(context.getResources().getColor(R.color.colorTextSummary));
                }
            }
        }
    }

    @Override
    public ChapterBaseViewHolder onCreateNodeView(ViewGroup parent, int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout;
        if (layoutResId == R.layout.chapter_contacts_group_item) {
            layout = inflater.inflate(layoutResId, parent, true);
            return new ChapterGroupViewHolder(layout);
        } else if (layoutResId == R.layout.chapter_contacts_contact_item) {
            layout = inflater.inflate(layoutResId, parent, true);
            return new ChapterViewHolder(layout);
        }
        // Any layout id other than the two chapter layouts yields a null holder.
        return null;
    }

    /**
     * 用章节列表重建树形数据并刷新
     *
     * @param chapterListBeans 章节列表
     */
    public synchronized void refresh(List<ChapterListBean> chapterListBeans) {
        // A fresh cache is built on every call, so no tree state carries over between refreshes.
        treeSource = new ChapterTreeCache(chapterListBeans);
        try {
            listTree = treeSource.buildTree();
            // Hands the new tree to the base class; if buildTree throws, the previous tree stays
            // and only the notify below runs.
            refresh(listTree);//构建树形结构的数据表
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();//刷新适配器
    }

    public static class ChapterItem {
        private ChapterListBean chapter;

        public ChapterItem(ChapterListBean chapter) {
            this.chapter = chapter;
        }

        public String getChapterName() {
            return chapter.getDurChapterName();
        }

        public ChapterListBean getChapter() {
            return chapter;
        }

        public void setChapter(ChapterListBean chapter) {
            this.chapter = chapter;
        }
    }

    public void setClickListener(onClickCallBack clickListener) {
        this.clickListener = clickListener;
    }

    public onClickCallBack getClickListener() {
        return clickListener;
    }

    public class ChapterBaseViewHolder extends ListTreeViewHolder {
        public ChapterBaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ChapterGroupViewHolder extends ChapterBaseViewHolder {

        public TextView tvParent;

        public ChapterGroupViewHolder(View itemView) {
            super(itemView);
            tvParent = itemView.findViewById(R.id.tv_chapter_parent);
            tvParent.setOnClickListener(v -> onParentClick(v));
        }

        private void onParentClick(View v) {
            //获取所在列表中的位置
            int nodePlanePosition = getAdapterPosition();
            // The node is looked up by the holder's current adapter position, which is only
            // meaningful while the holder is bound.
            selectedNode = listTree.getNodeByPlaneIndex(nodePlanePosition);
            //节点在平铺列表中的下标
            int index = listTree.getNodePlaneIndex(selectedNode);
            //note 注意是index,不是position
            if (getSelectedNode().isExpand()) {//展开状态下关闭
                // Collapsing returns how many visible rows were hidden; the group row itself
                // stays, so it is only changed and the removed range starts just after it.
                // Example: a group at index 3 with 5 open children removes rows 4 to 8.
                int expandedCounts = listTree.collapseNode(index);
                notifyItemChanged(index);
                notifyItemRangeRemoved(++index, expandedCounts);
            } else {//关闭状态下展开
                // Expanding mirrors collapsing: the group row is redrawn and the returned count of
                // newly shown rows is inserted right after it.
                int collapsedCount = listTree.expandNode(index);
                notifyItemChanged(index);
                notifyItemRangeInserted(++index, collapsedCount);
            }
        }
    }

    public class ChapterViewHolder extends ChapterBaseViewHolder {
        public TextView tvChapter;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            tvChapter = itemView.findViewById(R.id.tv_chapter);
            tvChapter.setOnClickListener(v -> onChapterClick(v));
        }

        private void onChapterClick(View v) {
            //获取所在列表中的位置
            int nodePlanePosition = getAdapterPosition();
            // The stored selected node is overwritten by chapter clicks as well as group clicks.
            selectedNode = listTree.getNodeByPlaneIndex(nodePlanePosition);
            //取出对应章节
            ChapterListBean chapterListBean = ((ChapterItem) getSelectedNode().getData())
                    .getChapter();
            // The click listener has no null check here, so setClickListener must be called before
            // any chapter row can be tapped.
            getClickListener().tvChapterOnClick(chapterListBean, v, nodePlanePosition);
        }
    }

    public interface onClickCallBack {
        void tvChapterOnClick(ChapterListBean chapter, View view, int position);
    }

}
