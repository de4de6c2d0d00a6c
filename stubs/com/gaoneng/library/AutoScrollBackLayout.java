// Stand-in for com.gaoneng.library.AutoScrollBackLayout (AutoScrollBackLayout library, not served).
package com.gaoneng.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Frame around a RecyclerView that shows a "back to top" button once the list has scrolled down by
 * more than its own height; the button scrolls the list back to the first item.
 */
public class AutoScrollBackLayout extends FrameLayout {
    private TextView backButton;
    private RecyclerView boundList;

    public AutoScrollBackLayout(Context context) {
        super(context);
    }

    public AutoScrollBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the button to the first RecyclerView inside this layout. */
    public void bindScrollBack() {
        final RecyclerView list = findList(this);
        if (list == null || list == boundList) {
            return;
        }
        boundList = list;
        if (backButton == null) {
            float density = getResources().getDisplayMetrics().density;
            backButton = new TextView(getContext());
            backButton.setText("↑");
            backButton.setTextSize(20);
            backButton.setTextColor(Color.WHITE);
            backButton.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xCC3399FF);
            backButton.setBackground(circle);
            int size = (int) (44 * density);
            LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
            params.setMargins(0, 0, (int) (16 * density), (int) (24 * density));
            backButton.setVisibility(GONE);
            addView(backButton, params);
        }
        backButton.setOnClickListener(v -> {
            list.stopScroll();
            list.scrollToPosition(0);
            backButton.setVisibility(GONE);
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                boolean far = recyclerView.computeVerticalScrollOffset() > recyclerView.getHeight();
                backButton.setVisibility(far ? VISIBLE : GONE);
            }
        });
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
