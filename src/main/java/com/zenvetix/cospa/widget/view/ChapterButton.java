/*
 * Draws its own rounded background from one GradientDrawable and recolours it whenever the
 * selected or downloaded state changes. The downloaded look takes priority over selection, so a
 * selected chapter that is already downloaded still shows the downloaded colours.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Chapter cell of the download picker: grey outline when idle, blue when selected, green when the
 * chapter is already downloaded.
 */
public class ChapterButton extends AppCompatButton {
    /**
     * One drawable reused for every state change; only its fill and stroke, plus the text colour,
     * are set.
     */
    private final GradientDrawable shape = new GradientDrawable();
    private boolean download;

    public ChapterButton(Context context) {
        this(context, null);
    }

    public ChapterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corner radius of 4 dp, converted to pixels by the display density.
        shape.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(shape);
        setAllCaps(false);
        setTextSize(12);
        updateLook();
    }

    public void setDownload(boolean download) {
        this.download = download;
        updateLook();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateLook();
    }

    private void updateLook() {
        if (shape == null) {
            return; // called from the super constructor, before the fields are set
        }
        // A 1 dp stroke truncated to pixels: 2 at density 2, 1 at density 1.5.
        int stroke = (int) getResources().getDisplayMetrics().density;
        if (download) {
            shape.setColor(Color.parseColor("#E8F5E9"));
            shape.setStroke(stroke, Color.parseColor("#43A047"));
            setTextColor(Color.parseColor("#2E7D32"));
        } else if (isSelected()) {
            shape.setColor(Color.parseColor("#1E88E5"));
            shape.setStroke(stroke, Color.parseColor("#1E88E5"));
            setTextColor(Color.WHITE);
        } else {
            shape.setColor(Color.WHITE);
            shape.setStroke(stroke, Color.parseColor("#BDBDBD"));
            setTextColor(Color.parseColor("#424242"));
        }
    }
}
