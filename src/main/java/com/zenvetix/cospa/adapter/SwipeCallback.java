/*
 * Configures an ItemTouchHelper so every row can be dragged vertically after a long press and
 * swiped horizontally. onMove reports each move as accepted, but neither callback changes the
 * stored items or notifies the stored adapter.
 */
package com.zenvetix.cospa.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SwipeCallback<T> extends ItemTouchHelper.Callback {
    private RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter;
    private List<T> items;

    public SwipeCallback(RecyclerView.Adapter adapter, List<T> items){
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // UP and DOWN allow dragging, while START and END allow swiping, which follows the layout
        // direction.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }


}
