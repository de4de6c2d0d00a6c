/*
 * Turns each visible ListTree row into a RecyclerView item. The view type is the node's layout id,
 * onCreateViewHolder builds the row frame around the subclass's view, and onBindViewHolder sets
 * the indent and arrow before handing over to onBindNodeViewHolder. Positions are plane indexes of
 * the tree, so the tree's expand state and the adapter's notifications must agree.
 */
package com.zenvetix.cospa.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetix.cospa.adapter.ListTreeViewHolder;

/**
 * RecyclerView adapter over a {@link ListTree}'s visible nodes. Each row is a container holding
 * an expand arrow (indented by the node's depth) and the node's own view, which the subclass
 * inflates into that container in onCreateNodeView; the view type is the node's layout id.
 */
public abstract class ListTreeAdapter<VH extends ListTreeViewHolder> extends RecyclerView.Adapter<VH> {
    private ListTree tree;

    public ListTreeAdapter(ListTree tree) {
        this.tree = tree;
    }

    public void refresh(ListTree tree) {
        // Only swaps the reference; no change notification is sent from here.
        this.tree = tree;
    }

    public abstract VH onCreateNodeView(ViewGroup parent, int layoutResId);

    public abstract void onBindNodeViewHolder(VH holder, int position);

    @Override
    public int getItemCount() {
        return tree == null ? 0 : tree.size();
    }

    @Override
    public int getItemViewType(int position) {
        return tree.getNodeByPlaneIndex(position).getLayoutResId();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setGravity(Gravity.CENTER_VERTICAL);
        TextView arrow = new TextView(parent.getContext());
        arrow.setGravity(Gravity.CENTER);
        // The class object tags the arrow so onBindViewHolder can find it again inside the holder
        // without keeping a field.
        arrow.setTag(ListTreeAdapter.class);
        container.addView(arrow, new LinearLayout.LayoutParams(dp(parent, 24), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The subclass must add its view to the container passed in; whatever it adds sits after
        // the arrow, at index 1.
        VH holder = onCreateNodeView(container, viewType);
        if (container.getChildCount() > 1) {
            // the node's own view fills the row beside the arrow
            container.getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        ListTree.TreeNode node = tree.getNodeByPlaneIndex(position);
        // Null when the holder's itemView does not contain the tagged arrow, in which case indent
        // and arrow are left alone.
        View arrow = holder.itemView.findViewWithTag(ListTreeAdapter.class);
        if (arrow != null) {
            ViewGroup container = (ViewGroup) holder.itemView;
            // Indent is 16 dp per level, left side only: at level 2 and density 3 that is 2 × 48 =
            // 96 px. The arrow keeps its 24 dp width even when its text is empty.
            container.setPadding(node.getLevel() * dp(container, 16), 0, 0, 0);
            ((TextView) arrow).setText(node.isShowExpandIcon() ? (node.isExpand() ? "▼" : "▶") : "");
        }
        onBindNodeViewHolder(holder, position);
    }

    private static int dp(ViewGroup view, int dp) {
        // Converts dp to pixels, truncating: 16 dp at density 1.5 gives 24, and 24 dp at density
        // 1.75 gives 42.
        return (int) (dp * view.getResources().getDisplayMetrics().density);
    }
}
