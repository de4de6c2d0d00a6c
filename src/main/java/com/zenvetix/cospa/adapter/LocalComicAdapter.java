/*
 * Lists RipeFile entries in a RecyclerView, showing each file's name and path. refresh replaces
 * the whole list, and row clicks and long clicks are forwarded to optional listeners with the
 * row's position. getFile reads the same backing list by position.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.RipeFile;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.listener.OnLongItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LocalComicAdapter extends RecyclerView.Adapter<LocalComicAdapter.LocalFileViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Backing list, replaced in place by refresh and read by getFile and onBindViewHolder.
     */
    private List<RipeFile> fileList = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnLongItemClickListener longItemClickListener;

    public LocalComicAdapter(Context context) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public LocalFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.local_comic_item_view, parent, false);
        return new LocalFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocalFileViewHolder holder, int position) {

        // Uses the bind-time position. The click lambdas below capture that same value, so they
        // report the index the row had when it was last bound.
        RipeFile ripeFile = fileList.get(position);
        holder.tvFileName.setText(ripeFile.getName());
        holder.tvFilePath.setText(ripeFile.getPath());

        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(view -> handleLongClick(position, view));

    }

    public RipeFile getFile(int position) {
        return fileList.get(position);
    }

    @Override
    public int getItemCount() {
        return fileList == null ? 0 : fileList.size();
    }

    /**
     * The id equals the position, so it follows the index rather than the file shown there.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Notifies removal of the old rows, then a full data change after copying the new files into
     * the list.
     */
    public synchronized void refresh(List<RipeFile> newFiles) {
        int size = fileList.size();
        fileList.clear();
        notifyItemRangeRemoved(0, size);
        fileList.addAll(newFiles);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener longItemClickListener) {
        this.longItemClickListener = longItemClickListener;
    }

    /**
     * Returns true when a listener handled the long press, which consumes the event.
     */
    private boolean handleLongClick(int position, View v) {
        if (longItemClickListener != null) {
            longItemClickListener.onLongClick(v, position);
            return true;
        }
        // Without a long-click listener, returning false lets the click also fire after a long press.
        return false;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class LocalFileViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_file_icon)
        public AppCompatImageView ivFileIcon;
        @BindView(R.id.tv_file_name)
        public AppCompatTextView tvFileName;
        @BindView(R.id.tv_file_path)
        public AppCompatTextView tvFilePath;

        public LocalFileViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
