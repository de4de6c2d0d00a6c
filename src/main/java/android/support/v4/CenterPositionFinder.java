/*
 * Compares each child's centre with the parent's midpoint, both in the parent's coordinates, and
 * keeps the closest.
 */
package android.support.v4;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds the adapter position of the child nearest the middle of a RecyclerView: across its width
 * (findHorizontal) or its height (findVertical). RecyclerView.NO_POSITION when it has no children.
 */
public class CenterPositionFinder {

    public static int findHorizontal(RecyclerView recyclerView) {
        return centerChild(recyclerView, true);
    }

    public static int findVertical(RecyclerView recyclerView) {
        return centerChild(recyclerView, false);
    }

    private static int centerChild(RecyclerView recyclerView, boolean horizontal) {
        // Padding is ignored, so the midpoint is half of the full width or height.
        float center = (horizontal ? recyclerView.getWidth() : recyclerView.getHeight()) / 2f;
        int position = RecyclerView.NO_POSITION;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            float childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2f
                    : (child.getTop() + child.getBottom()) / 2f;
            float distance = Math.abs(childCenter - center);
            // Strict less-than keeps the first child on a tie. For example, a width of 1080 gives
            // centre 540, and children spanning 0–400 and 400–800 lie 340 and 60 away, so the
            // second wins.
            if (distance < best) {
                best = distance;
                // A child that is being removed can report NO_POSITION here.
                position = recyclerView.getChildAdapterPosition(child);
            }
        }
        return position;
    }
}
