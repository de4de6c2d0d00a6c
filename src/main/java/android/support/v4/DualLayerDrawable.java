/*
 * Draws two drawables, back then front, inside one shared bounds rectangle. setDrawables must be
 * called with both layers before anything shows. Until then, draw, setAlpha and setColorFilter do
 * nothing. After it, every bounds change, alpha and colour filter goes to both layers.
 */
package android.support.v4;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable of two layers over the same bounds: the back layer, then the front layer on top.
 */
public class DualLayerDrawable extends Drawable {
    private Drawable front;
    private Drawable back;

    /**
     * Both arguments must be non-null, because setBounds is called on each at once. The current
     * bounds are copied in because onBoundsChange may have run before the layers existed.
     * invalidateSelf then asks the host to redraw.
     */
    public void setDrawables(Drawable front, Drawable back) {
        this.front = front;
        this.back = back;
        Rect bounds = getBounds();
        front.setBounds(bounds);
        back.setBounds(bounds);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // front is only set together with back, so checking front alone also covers back.
        if (front != null) {
            front.setBounds(bounds);
            back.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (front != null) {
            // Back is drawn first so that front paints over it.
            back.draw(canvas);
            front.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (front != null) {
            front.setAlpha(alpha);
            back.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (front != null) {
            front.setColorFilter(colorFilter);
            back.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever the layers hold, so the host never treats this drawable as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
