/*
 * Lists one shelf group's comics, each with a check box whose state is kept on the ComicShelfBean
 * itself. Tapping a row toggles its box, and every change is reported to the listener with the
 * row's current position. When dragging is enabled, pressing a row's handle calls
 * dragListener.onStartDrag. moveItem then shifts that item through adjacent swaps so the list
 * matches the move on screen.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.ComicGroupManagerActivity;
import com.zenvetix.cospa.bean.ComicShelfBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the comics of one shelf group with a check box; a tap toggles it. When dragging is enabled
 * the handle starts a reorder through dragListener.
 */
public class GroupManagerAdapter extends RecyclerView.Adapter<GroupManagerAdapter.ComicViewHolder> {
    private LayoutInflater inflater;
    /**
     * refresh stores the caller's list itself, so removeItem and moveItem change that same list.
     */
    private List<ComicShelfBean> shelfList = new ArrayList<>();
    /**
     * The touch handler reads this at touch time, but the handle's visibility changes only when a
     * row is bound again.
     */
    private boolean dragEnabled;
    private DownloadTaskAdapter.OnCheckedChangeListener checkedChangeListener;
    public ComicGroupManagerActivity.DragListener dragListener;

    public GroupManagerAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<ComicShelfBean> getShelfList() {
        return shelfList;
    }

    public void refresh(List<ComicShelfBean> shelfList) {
        this.shelfList = shelfList;
        notifyDataSetChanged();
    }

    public void removeItem(ComicShelfBean shelfBean) {
        // indexOf matches by equals; an item that is not present is ignored.
        int position = shelfList.indexOf(shelfBean);
        if (position >= 0) {
            shelfList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * 拖动交换顺序
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Adjacent swaps shift the rows in between by one: [A, B, C, D] moved 0→2 becomes [B, A,
        // C, D], then [B, C, A, D].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(shelfList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(shelfList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public void uncheckAll() {
        for (ComicShelfBean shelfBean : shelfList) {
            shelfBean.setChecked(false);
        }
        // A full rebind refreshes every visible check box from the cleared beans.
        notifyDataSetChanged();
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setDragListener(ComicGroupManagerActivity.DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnCheckedChangeListener(DownloadTaskAdapter.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    @Override
    public int getItemCount() {
        // Guards against refresh(null), which would otherwise fail on size().
        return shelfList == null ? 0 : shelfList.size();
    }

    @NonNull
    @Override
    public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ComicViewHolder(inflater.inflate(R.layout.item_group_manager_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ComicViewHolder holder, int position) {
        ComicShelfBean shelfBean = shelfList.get(position);
        // Falls back to the note URL when the comic has no info bean.
        holder.txtTitle.setText(shelfBean.getComicInfoBean() != null ? shelfBean.getComicInfoBean().getName() : shelfBean.getNoteUrl());
        // The listener is detached while the saved state is restored, so binding reports nothing.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(shelfBean.isChecked());
        holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (checkedChangeListener != null) {
                // The position is read at click time, so it stays correct after moves;
                // RecyclerView gives NO_POSITION while a layout is pending.
                checkedChangeListener.onCheckedChanged(holder.getAdapterPosition(), isChecked);
            }
        });
        holder.itemView.setOnClickListener(v -> holder.checkbox.toggle());
        // INVISIBLE keeps the handle's space, so titles line up whether dragging is on or off.
        holder.imgMove.setVisibility(dragEnabled ? View.VISIBLE : View.INVISIBLE);
        holder.imgMove.setOnTouchListener((v, event) -> {
            // Only ACTION_DOWN starts a drag, and returning true consumes it so the row click does
            // not also fire.
            if (dragEnabled && dragListener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragListener.onStartDrag(holder);
                return true;
            }
            return false;
        });
    }

    public static class ComicViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkbox;
        public TextView txtTitle;
        public ImageView imgMove;

        public ComicViewHolder(View view) {
            super(view);
            checkbox = view.findViewById(R.id.checkbox);
            txtTitle = view.findViewById(R.id.txt_title);
            imgMove = view.findViewById(R.id.img_move);
        }
    }
}
