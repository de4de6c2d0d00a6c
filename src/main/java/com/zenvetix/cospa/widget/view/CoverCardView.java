/*
 * A card whose measured height always follows its width.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * 封面CardView
 * <p>
 * 高宽7:5比例
 */
public class CoverCardView extends CardView {

    public CoverCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given height spec is ignored, so a 500px width yields an exact 700px height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 7 / 5, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
