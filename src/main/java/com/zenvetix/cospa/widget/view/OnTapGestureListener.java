/*
 * Callbacks carrying the x and y of a single tap or a long press.
 */
package com.zenvetix.cospa.widget.view;

/**
 * Taps on a reader page list, in the list's own coordinates.
 */
public interface OnTapGestureListener {
    void onSingleTap(float x, float y);

    void onLongPress(float x, float y);
}
