/*
 * Adapts ItemTouchHelper gestures to a listener keyed by adapter positions. Every item may be
 * dragged vertically and swiped horizontally, moves are answered by the listener, and each swipe
 * is reported twice, first with the view holder and then with the position alone.
 */
package com.zenvetix.cospa.widget.itemtouch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper callback (up/down drags, left/right swipes) that reports to an
 * {@link OnItemTouchCallbackListener}.
 */
public class DefaultItemTouchHelpCallback extends ItemTouchHelper.Callback {
    private final OnItemTouchCallbackListener listener;

    public DefaultItemTouchHelpCallback(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The same flags for every holder; START and END follow the layout direction rather than
        // fixed left and right.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // The listener's answer goes back to ItemTouchHelper, which treats true as the item having
        // moved to the target position.
        return listener.onMove(from.getAdapterPosition(), to.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Read once so both callbacks get the same value, which can be NO_POSITION (-1) while the
        // holder's position is pending.
        int position = viewHolder.getAdapterPosition();
        listener.onSwiped(viewHolder, position);
        listener.onSwiped(position);
    }

    public interface OnItemTouchCallbackListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int adapterPosition);

        void onSwiped(int adapterPosition);

        boolean onMove(int srcPosition, int targetPosition);
    }
}
