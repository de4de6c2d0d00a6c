package com.zenvetix.cospa.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Round badge with a count (unread chapters on a shelf cover). A count of 0 hides the badge;
 * a highlighted badge (the comic has updates) is red, otherwise grey.
 */
public class BadgeView extends AppCompatTextView {
    private final GradientDrawable shape = new GradientDrawable();

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        shape.setCornerRadius(10 * density);
        shape.setColor(Color.GRAY);
        setBackground(shape);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (20 * density));
        setPadding((int) (5 * density), (int) density, (int) (5 * density), (int) density);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        if (count <= 0) {
            setVisibility(GONE);
        }
    }

    public void setHighlight(boolean highlight) {
        shape.setColor(highlight ? Color.parseColor("#E53935") : Color.GRAY);
        invalidate();
    }
}
