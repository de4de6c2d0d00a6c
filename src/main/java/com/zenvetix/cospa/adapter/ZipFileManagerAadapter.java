/*
 * Shows one level of an archive's node tree as rows of icon, name, info line and check box, each
 * part shown or hidden by the flags fixed at construction. setData swaps in a copy of the level's
 * nodes with the open archive and redraws every row. onBindViewHolder fills each row from its
 * Node, asking the archive through sizeOf for file sizes the node lacks. A check box click writes
 * the choice into Node.selected before the checked listener hears of it, so callers read the
 * selection back from their own Node objects.
 */
package com.zenvetix.cospa.adapter;

import android.app.Activity;
import android.support.v4.StringHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.Node;
import com.zenvetix.cospa.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The folders and files of one level of an archive's tree in ZipFileManagerActivity.
 */
public class ZipFileManagerAadapter extends RecyclerView.Adapter<ZipFileManagerAadapter.NodeViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, Node node, int pos);
    }

    public interface OnItemCheckedListener {
        void onItemChecked(Node node, boolean isChecked, int pos);
    }

    private final Activity activity;
    private final boolean showIcon;
    private final boolean showInfo;
    private final boolean checkable;
    private final boolean showChildCount;
    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list show
     * only after another setData call.
     */
    private final List<Node> nodes = new ArrayList<>();
    /**
     * May be null; sizeOf then falls back to the node's own size.
     */
    private ZipFile zipFile;
    private OnItemClickListener onItemClickListener;
    private OnItemCheckedListener onItemCheckedListener;

    public ZipFileManagerAadapter(Activity activity, boolean showIcon, boolean showInfo, boolean checkable,
            boolean showChildCount) {
        this.activity = activity;
        this.showIcon = showIcon;
        this.showInfo = showInfo;
        this.checkable = checkable;
        this.showChildCount = showChildCount;
    }

    public void setData(List<Node> nodes, ZipFile zipFile) {
        this.nodes.clear();
        this.nodes.addAll(nodes);
        this.zipFile = zipFile;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    @NonNull
    @Override
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NodeViewHolder(LayoutInflater.from(activity).inflate(R.layout.file_selector_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NodeViewHolder holder, int position) {
        Node node = nodes.get(position);
        holder.ivIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        holder.ivIcon.setImageResource(node.isDir ? R.drawable.ic_folder : R.drawable.ic_file);
        holder.tvName.setText(node.name);
        // The date part appears only for a positive time: a time of 0 gives no date, while a set
        // time gives the date as yyyy-MM-dd followed by two spaces.
        String info = node.time > 0 ? StringHelper.formatTime(node.time, "yyyy-MM-dd") + "  " : "";
        // Folders show their child count plus a unit word only when showChildCount is on,
        // otherwise nothing; files always show their size as formatted by FileUtil.
        info += node.isDir ? (showChildCount ? node.children.size() + " 项" : "") : FileUtil.formatFileSize(sizeOf(node));
        holder.tvInfo.setText(info);
        holder.tvInfo.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        holder.cbSelect.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.cbSelect.setChecked(node.selected);
        // Set anew on each bind, so the listener always closes over the node this recycled row now
        // shows.
        holder.cbSelect.setOnClickListener(v -> {
            node.selected = holder.cbSelect.isChecked();
            if (onItemCheckedListener != null) {
                // getAdapterPosition gives the row's position at click time, which can differ from
                // the position this bind received.
                onItemCheckedListener.onItemChecked(node, node.selected, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, node, holder.getAdapterPosition());
            }
        });
    }

    /** Entries read from the archive's stream may not know their size yet; the archive's index does. */
    private long sizeOf(Node node) {
        // Only a negative size triggers the lookup, by entry name in the archive's index; a size
        // of 0 is shown as is, and a name missing from the index also gives 0.
        if (node.size < 0 && zipFile != null && node.zipEntry != null) {
            ZipEntry entry = zipFile.getEntry(node.zipEntry.getName());
            return entry != null ? entry.getSize() : 0;
        }
        return node.size;
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    static class NodeViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvInfo;
        final CheckBox cbSelect;

        NodeViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_file_icon);
            tvName = itemView.findViewById(R.id.tv_file_name);
            tvInfo = itemView.findViewById(R.id.tv_file_info);
            cbSelect = itemView.findViewById(R.id.cb_file_select);
        }
    }
}
