/*
 * Paints a white rectangle inside its own padding, optionally with a blurred shadow layer around
 * it, and then draws its children over it. setShadowMargin sets the padding, which is the room the
 * shadow spreads into. The color and radius setters only change what the next onDraw passes to the
 * paint.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that casts a shadow around its content. The shadow margins are kept free around the
 * children (as padding) and the shadow is drawn into them.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Default shadow color, used until setShadowColor replaces it.
     */
    private int shadowColor = Color.parseColor("#333C3C5A");
    private int shadowRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout normally skips onDraw. Without this call the rectangle and its shadow are
        // never painted.
        setWillNotDraw(false);
        // Paint shadow layers on shapes other than text are rendered only in software on older
        // platform versions, so the view draws through a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setShadowRadius(int radius) {
        shadowRadius = radius;
        invalidate();
    }

    public void setShadowMargin(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the default radius of 0 the rectangle is drawn plain, and any shadow from an
        // earlier radius is cleared.
        if (shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        // The rectangle covers exactly the area inside the padding, so the shadow falls in the
        // margins.
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(), paint);
        super.onDraw(canvas);
    }
}
