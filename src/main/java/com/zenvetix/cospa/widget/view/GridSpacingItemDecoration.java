/*
 * Computes each item's offsets from its adapter position and span index, so every column ends up
 * the same width with equal gaps between the columns and at the outer edges.
 */
package com.zenvetix.cospa.widget.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps (in dp) between the items of a grid and along its edges; the column count comes
 * from the list's GridLayoutManager (one column otherwise).
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items being removed have no adapter position and get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int column = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            spanCount = manager.getSpanCount();
            column = manager.getSpanSizeLookup().getSpanIndex(position, spanCount);
        }
        int space = Math.round(spacing * view.getResources().getDisplayMetrics().density);
        // Left and right split the gap per column so that neighbours add up to one full gap. With
        // space 16 and 3 columns, column 0 gets 16 and 5, column 1 gets 11 and 10, and column 2
        // gets 6 and 16, so each inner gap is 5 + 11 or 10 + 6, both 16.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first spanCount positions get a top gap, which is the first row when every item
        // spans one column.
        if (position < spanCount) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
