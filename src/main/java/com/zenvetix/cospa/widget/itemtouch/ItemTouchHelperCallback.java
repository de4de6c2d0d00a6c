/*
 * Forwards ItemTouchHelper drags and swipes to an ItemTouchHelperAdapter by adapter position, with
 * two switches that ItemTouchHelper reads whenever a gesture might start. The movement flags never
 * change; a gesture is turned off only through isLongPressDragEnabled and isItemViewSwipeEnabled.
 */
package com.zenvetix.cospa.widget.itemtouch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper callback that hands drags (up/down, after a long press) and swipes (left/right)
 * to an {@link ItemTouchHelperAdapter}; each gesture can be switched off.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter adapter;
    /**
     * Both switches start on and can be flipped at any time; a change applies from the next
     * gesture.
     */
    private boolean swipeEnable = true;
    private boolean dragEnable = true;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnable;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnable;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // The adapter's result goes back to ItemTouchHelper; returning false leaves the dragged
        // row where it was.
        return adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is not passed on, so left and right swipes both dismiss the row.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
