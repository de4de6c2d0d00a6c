// Stand-in for com.xw.repo.BubbleSeekBar (BubbleSeekBar library, not served): a float seek bar with a value bubble.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar over a float range [bsb_min, bsb_max] (layout attributes, default 0..100; bsb_progress sets
 * the start value). Dragging moves the progress, shows it in a bubble above the thumb and reports it to
 * the listener.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float min = 0;
    private float max = 100;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Only these three attributes are read, and only as literal numbers, so a resource
        // reference falls back to the default; the library resolves them and reads many more, such
        // as colours and sections.
        min = attr(attrs, "bsb_min", min);
        max = attr(attrs, "bsb_max", max);
        progress = Math.max(min, Math.min(max, attr(attrs, "bsb_progress", min)));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private static float attr(AttributeSet attrs, String name, float def) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                try {
                    return Float.parseFloat(attrs.getAttributeValue(i));
                } catch (NumberFormatException e) {
                    return def;
                }
            }
        }
        return def;
    }

    public float getProgressFloat() {
        return progress;
    }

    public float getMax() {
        return max;
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(progress), progress, false);
            listener.getProgressOnFinally(this, Math.round(progress), progress, false);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + 14 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 14 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (56 * density) + getPaddingTop() + getPaddingBottom();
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
                    listener.getProgressOnActionUp(this, Math.round(progress), progress);
                    listener.getProgressOnFinally(this, Math.round(progress), progress, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - trackLeft()) / width));
        float value = min + fraction * (max - min);
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(this, Math.round(progress), progress, true);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 14 * density;
        float left = trackLeft();
        float fraction = max > min ? (progress - min) / (max - min) : 0;
        float x = left + fraction * (trackRight() - left);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, trackRight(), y, paint);
        paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, dragging ? thumbRadius() * 1.3f : thumbRadius(), paint);
        // The bubble is drawn inside this view above the thumb; the library shows it in a separate
        // window over other views.
        if (dragging) {
            float bubbleY = y - 26 * density;
            canvas.drawCircle(x, bubbleY, 14 * density, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(11 * density);
            // Shows one decimal when the range is 10 or less (0..5 shows 2.5) and a whole number
            // otherwise; the library decides by bsb_is_float_type, which is ignored here.
            String text = max - min <= 10 ? String.format("%.1f", progress) : String.valueOf(Math.round(progress));
            canvas.drawText(text, x, bubbleY + 4 * density, paint);
        }
    }
}
