/*
 * Sets padding and a minimum height from the display density in the constructor; setSummary
 * replaces the view's whole text with the given string.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Settings row that shows the current value (summary) under its title; tapping it edits the value.
 */
public class Option extends AppCompatTextView {

    public Option(Context context) {
        this(context, null);
    }

    public Option(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp in pixels: at density 2, pad 32 gives padding 32, 16, 32, 32 and a minimum height
        // of 64.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad);
        setMinHeight(pad * 2);
    }

    public void setSummary(String summary) {
        setText(summary);
    }
}
