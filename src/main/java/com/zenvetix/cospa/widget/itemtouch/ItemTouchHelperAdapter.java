/*
 * Receives row moves and removals by adapter position; onItemMove returns whether the move was
 * accepted.
 */
package com.zenvetix.cospa.widget.itemtouch;

/**
 * An adapter that takes the moves and swipes reported by an {@link ItemTouchHelperCallback}.
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
