// Stand-in for org.adw.library.widgets.discreteseekbar.DiscreteSeekBar (discrete-seekbar library, not served).
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar over whole values [dsb_min, max] (dsb_min and dsb_max layout attributes, default 0..100).
 * Dragging snaps to values, shows the value above the thumb and reports each change to the listener.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int min = 0;
    private int max = 100;
    private int progress;
    private boolean dragging;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        min = attr(attrs, "dsb_min", min);
        max = Math.max(min, attr(attrs, "dsb_max", max));
        // Always starts at dsb_min; the library's dsb_value attribute is not read here.
        progress = min;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private static int attr(AttributeSet attrs, String name, int def) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeIntValue(i, def);
            }
        }
        return def;
    }

    public void setMax(int max) {
        this.max = Math.max(min, max);
        if (progress > this.max) {
            setValue(this.max, false);
        }
        invalidate();
    }

    public void setProgress(int value) {
        setValue(value, false);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void setValue(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
        invalidate();
    }

    private float trackLeft() {
        return getPaddingLeft() + 12 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - trackLeft()) / width));
        setValue(min + Math.round(fraction * (max - min)), true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 12 * density;
        float left = trackLeft();
        float fraction = max > min ? (progress - min) / (float) (max - min) : 0;
        float x = left + fraction * (trackRight() - left);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, trackRight(), y, paint);
        paint.setColor(Color.rgb(0xFF, 0x66, 0x33));
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, 7 * density, paint);
        // The value is drawn inside this view above the thumb; the library shows it as a popup
        // marker in its own window over other views.
        if (dragging) {
            float bubbleY = y - 22 * density;
            canvas.drawCircle(x, bubbleY, 12 * density, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(11 * density);
            canvas.drawText(String.valueOf(progress), x, bubbleY + 4 * density, paint);
        }
    }
}
