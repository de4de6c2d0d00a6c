/*
 * Draws the battery entirely in onDraw from the view's current size, so it scales to whatever size
 * its layout gives it; setPower clamps the level and triggers a redraw.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon of the reader status bar: an outline with a terminal, filled to the power level.
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int power = 100;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Power in percent, 0 to 100. */
    public void setPower(int power) {
        // Clamped into range: 150 becomes 100 and -5 becomes 0.
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 40 × 20 px view: stroke 2, terminal 4 wide, body right edge 36, inner margin 3, so
        // full power fills 30 px and 50 percent fills 15 px. The stroke never drops below 1 px.
        float stroke = Math.max(1f, getHeight() / 10f);
        float head = getWidth() / 10f;
        float right = getWidth() - head;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke so the outline's outer edge lines up with the view bounds.
        canvas.drawRect(stroke / 2, stroke / 2, right - stroke / 2, getHeight() - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(right, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
        // A level of 20 percent or less is drawn in red.
        paint.setColor(power <= 20 ? Color.RED : Color.WHITE);
        float inner = stroke * 1.5f;
        canvas.drawRect(inner, inner, inner + (right - 2 * inner) * power / 100f, getHeight() - inner, paint);
    }
}
