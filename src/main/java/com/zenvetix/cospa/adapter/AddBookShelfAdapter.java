/*
 * Shows ComicShelfGroupBean groups as rows with a title, an enable checkbox and a move handle, and
 * passes enable changes to an OnCheckedChangeListener and drag starts to an
 * AddBookShelfActivity.DragListener. refresh swaps in a new list and moveItem reorders it in
 * place. setShowMove decides, at each row's next bind, whether the handle shows and accepts drag
 * touches.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.AddBookShelfActivity;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.listener.OnCheckedChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddBookShelfAdapter extends RecyclerView.Adapter<AddBookShelfAdapter.GroupViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * refresh stores the caller's list itself, so getGroups, moveItem and the caller all work on
     * one list object.
     */
    private List<ComicShelfGroupBean> groups = new ArrayList<>();
    private boolean showMove;
    private OnCheckedChangeListener checkedChangeListener;
    public AddBookShelfActivity.DragListener dragListener;


    public AddBookShelfAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * 拖动交换顺序
     */
    public void moveItem(int fromPosition, int toPostion) {
        // Moves one element by swapping it step by step with its neighbour, which shifts
        // everything in between by one place. For example, moving from 1 to 3 swaps 1 and 2, then
        // 2 and 3, so the item at 1 ends at 3. Both positions must be valid indexes, and equal
        // positions swap nothing.
        if (fromPosition < toPostion) {
            for (int i = fromPosition; i < toPostion; i++) {
                Collections.swap(groups, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPostion; i--) {
                Collections.swap(groups, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPostion);
    }
    @Override
    public int getItemCount() {
        // A null list from refresh counts as empty, so no row is bound from it.
        return groups == null ? 0 : groups.size();
    }
    public List<ComicShelfGroupBean> getGroups() {
        return groups;
    }
    public void refresh(List<ComicShelfGroupBean> groups){
        this.groups = groups;
        notifyDataSetChanged();
    }
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        checkedChangeListener = listener;
    }
    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View itemView = inflater.inflate(R.layout.item_add_book_shelf_view,viewGroup,false);
        return new GroupViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder group, final int position) {
        final ComicShelfGroupBean item = groups.get(position);
        group.txtTitle.setText(item.getGroupName());
        group.checkbox.setChecked(item.getEnable());
        // Attaches the touch listener whenever move mode is on, so the handle can start a drag
        // as soon as it is shown below.
        if (showMove) {
            group.imgMove.setOnTouchListener((v, event) -> onMoveTouch(group, v, event));
        }

        // Reads the holder's current position at click time, so a moveItem without a rebind is followed.
        group.itemView.setOnClickListener(v -> onItemClicked(group, group.getAdapterPosition(), item, v));
        // This is set after the setChecked above, so on a recycled holder the previous item's
        // listener is still attached while the box is updated; the isPressed check in
        // onCheckboxChecked keeps that update from being reported.
        group.checkbox.setOnCheckedChangeListener((buttonView, isEnable) -> onCheckboxChecked(group,item, buttonView, isEnable));
        if (showMove) {
            group.imgMove.setVisibility(View.VISIBLE);
        } else {
            group.imgMove.setVisibility(View.INVISIBLE);
        }

    }

    private void onItemClicked(GroupViewHolder group, int position, ComicShelfGroupBean item, View v) {
        if (checkedChangeListener != null) {
            if (group.checkbox.isPressed()) {
                group.checkbox.setChecked(!group.checkbox.isChecked());
            }
        }
        // This only schedules a rebind, so the rebind runs after the listener call below and shows
        // whatever enable value the listener leaves on the item.
        notifyItemChanged(position);
        // Called only when checkedChangeListener is set; it reports the flipped enable state.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(item, !item.getEnable());
        }
    }

    private void onCheckboxChecked(GroupViewHolder group, ComicShelfGroupBean item, CompoundButton buttonView, boolean isEnable) {
        if (checkedChangeListener != null) {
            // Reports only while the box is pressed, that is, for the user's own tap, and not for
            // setChecked calls made while binding.
            if (group.checkbox.isPressed()) {
                checkedChangeListener.onCheckedChanged(item, isEnable);
            }
        }
    }

    private boolean onMoveTouch(GroupViewHolder group, View v, MotionEvent event) {
        // Starts the drag on the first touch down and consumes that event; other actions return
        // false. dragListener has no null check, so setDragListener must be called before rows are
        // bound with showMove on.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragListener.onStartDrag(group);
            return true;
        }
        return false;
    }

    /**
     * This does not notify, so rows already on screen switch mode only after a notify makes them
     * bind again.
     */
    public void setShowMove(boolean showMove) {
        this.showMove = showMove;
    }
    public static class GroupViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.checkbox)
        public CheckBox checkbox;
        @BindView(R.id.img_icon)
        public ImageView imgIcon;

        @BindView(R.id.txt_title)
        public TextView txtTitle;

        @BindView(R.id.img_move)
        public ImageView imgMove;

        public GroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
    public void setDragListener(AddBookShelfActivity.DragListener dragListener) {
        this.dragListener = dragListener;
    }
}
