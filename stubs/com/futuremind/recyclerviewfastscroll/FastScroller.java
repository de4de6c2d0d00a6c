// Stand-in for com.futuremind.recyclerviewfastscroll.FastScroller (RecyclerViewFastScroll library, not served).
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical fast scroller beside a RecyclerView: its handle follows the list's scroll position, and
 * dragging it scrolls the list to the matching item, showing the adapter's section title (when the
 * adapter is a SectionTitleProvider) in a bubble next to the handle.
 */
public class FastScroller extends FrameLayout {
    private final View handle;
    private final TextView bubble;
    private RecyclerView recyclerView;
    private boolean dragging;

    public FastScroller(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's FastScroller, which takes handle and bubble colours and bubble text
     * appearance from its fastscroll__ XML attributes, this stub passes attrs only to FrameLayout
     * and always draws a grey handle with a blue bubble, so styling set in layout XML has no
     * effect here.
     */
    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bubble = new TextView(context);
        bubble.setTextColor(Color.WHITE);
        bubble.setGravity(Gravity.CENTER);
        bubble.setMinWidth((int) (44 * density));
        bubble.setPadding((int) (8 * density), (int) (6 * density), (int) (8 * density), (int) (6 * density));
        GradientDrawable bubbleShape = new GradientDrawable();
        bubbleShape.setCornerRadius(22 * density);
        bubbleShape.setColor(0xDD3399FF);
        bubble.setBackground(bubbleShape);
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        handle = new View(context);
        GradientDrawable handleShape = new GradientDrawable();
        handleShape.setCornerRadius(3 * density);
        handleShape.setColor(0xFF9E9E9E);
        handle.setBackground(handleShape);
        LayoutParams handleParams = new LayoutParams((int) (6 * density), (int) (40 * density), Gravity.END);
        handleParams.rightMargin = (int) (2 * density);
        addView(handle, handleParams);
        // The bubble sits left of the handle.
        ((LayoutParams) bubble.getLayoutParams()).rightMargin = (int) (16 * density);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                if (!dragging) {
                    int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
                    placeHandle(range <= 0 ? 0 : list.computeVerticalScrollOffset() / (float) range);
                }
            }
        });
    }

    private void placeHandle(float fraction) {
        float y = fraction * (getHeight() - handle.getHeight());
        handle.setY(y);
        bubble.setY(Math.max(0, Math.min(getHeight() - bubble.getHeight(), y + (handle.getHeight() - bubble.getHeight()) / 2f)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < handle.getX() - handle.getWidth() * 3) {
                    return false;
                }
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                bubble.setVisibility(INVISIBLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void dragTo(float y) {
        int count = recyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        float fraction = getHeight() <= 0 ? 0 : Math.max(0, Math.min(1, y / getHeight()));
        int position = Math.min(count - 1, (int) (fraction * count));
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        placeHandle(fraction);
        if (recyclerView.getAdapter() instanceof SectionTitleProvider) {
            bubble.setText(((SectionTitleProvider) recyclerView.getAdapter()).getSectionTitle(position));
            bubble.setVisibility(VISIBLE);
        }
    }
}
