/*
 * Extends the library image view with a read mode that decides whether the view handles touches
 * itself.
 */
package com.zenvetix.cospa.widget.subscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The served SubsamplingScaleImageView with the reader's read mode. In scroll mode (1) the pages
 * do not zoom themselves: the zooming list that holds them takes the touches.
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {
    /**
     * 0 until setReadMode is called, so touches are handled normally by default.
     */
    private int readMode;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In mode 1 the super call is skipped and false is returned, so the touch is not consumed
        // here.
        return readMode != 1 && super.onTouchEvent(event);
    }
}
