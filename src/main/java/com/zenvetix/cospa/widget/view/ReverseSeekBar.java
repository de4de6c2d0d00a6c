/*
 * Extends DiscreteSeekBar with setReverse alone, which flips the whole view horizontally through a
 * negative X scale while the progress values stay as they are.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The reader's page seek bar. Reversed (right-to-left reading), it is mirrored: the start is on the
 * right and a drag to the left goes forward.
 */
public class ReverseSeekBar extends DiscreteSeekBar {

    public ReverseSeekBar(Context context) {
        super(context);
    }

    public ReverseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing false sets the X scale back to 1, so the reading mode can be switched either way at
     * any time.
     */
    public void setReverse(boolean reverse) {
        // The mirror applies to drawing and, through the view matrix, to the touch coordinates.
        setScaleX(reverse ? -1f : 1f);
    }
}
