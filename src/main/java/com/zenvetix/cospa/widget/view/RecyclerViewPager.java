/*
 * Records where each touch started and ended, then uses those points in fling to turn a page when
 * the finger's velocity is too low for a normal fling. dispatchTouchEvent stores them before the
 * list sees the event, so they are ready when fling runs at the end of the gesture. Every page
 * turn, from this fallback or any other caller, goes through smoothScrollToPosition at a fixed
 * speed.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The reader's page-by-page list (the pages zoom themselves). Taps and long presses go to the
 * OnTapGestureListener; with double tap off, a double tap does not reach the page. A page turn
 * scrolls at the scroll speed (milliseconds per pixel), and a slow drag past the trigger offset
 * (a fraction of the width) turns the page as a fling would.
 */
public class RecyclerViewPager extends ZoomableRecyclerView {
    private float scrollSpeed = 0.12f;
    private float triggerOffset = 0.25f;
    private float downX;
    private float lastX;
    /**
     * Adapter position of the page under the finger at ACTION_DOWN, or NO_POSITION when the touch
     * started between pages.
     */
    private int downPosition = NO_POSITION;

    public RecyclerViewPager(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setTriggerOffset(float triggerOffset) {
        this.triggerOffset = triggerOffset;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            View page = findChildViewUnder(event.getX(), event.getY());
            downPosition = page == null ? NO_POSITION : getChildAdapterPosition(page);
        }
        // Updated on every event, so when fling runs at the end of the gesture it holds the last
        // touch x.
        lastX = event.getX();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // A fast enough fling is handled as usual and the fallback is skipped.
        if (super.fling(velocityX, velocityY)) {
            return true;
        }
        // Too slow for a fling: the neighbour page that the drag uncovered wins past the offset.
        if (downPosition == NO_POSITION || Math.abs(lastX - downX) < getWidth() * triggerOffset) {
            return false;
        }
        int target = NO_POSITION;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width of the child inside the list's bounds: a child spanning -200 to 880 in a 1080
            // px list shows 880 px.
            int visible = Math.min(child.getRight(), getWidth()) - Math.max(child.getLeft(), 0);
            int position = getChildAdapterPosition(child);
            // The page touched at the start is excluded, so the widest other visible page is
            // chosen.
            if (position != downPosition && visible > widest) {
                widest = visible;
                target = position;
            }
        }
        if (target == NO_POSITION) {
            return false;
        }
        smoothScrollToPosition(target);
        return true;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Negative positions, NO_POSITION included, and a list with no layout manager do nothing.
        if (getLayoutManager() == null || position < 0) {
            return;
        }
        // The speed is in milliseconds per pixel: at 0.12, a 1080 px turn takes about 130 ms.
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return scrollSpeed;
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }
}
