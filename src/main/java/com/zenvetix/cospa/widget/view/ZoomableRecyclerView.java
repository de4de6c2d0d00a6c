/*
 * Draws everything through its own scale and offset, and feeds every touch to a scale detector and
 * then a gesture detector before the normal list dispatch. Single taps and long presses go to the
 * listener. Pinch and double tap go through setScale, which keeps the focus point fixed on screen.
 * While zoomed, horizontal drags move translateX. setTranslation clamps the offset so the scaled
 * content always covers the view, and dispatchDraw applies translate and then scale.
 */
package com.zenvetix.cospa.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The reader's page list. It reports single taps and long presses to its OnTapGestureListener and,
 * while it scrolls vertically (the pages do not zoom themselves), zooms its content: a pinch
 * between 1x and the scale factor, a double tap (when enabled) between 1x and the scale factor.
 * A zoomed list pans sideways with the finger and still scrolls up and down.
 */
public class ZoomableRecyclerView extends RecyclerView {
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnTapGestureListener tapListener;
    /**
     * Upper bound for scale; setScaleFactor never lets it fall below 1.
     */
    private float maxScale = 2.0f;
    private boolean doubleTap = true;
    /**
     * Set inside onDoubleTap while the gesture detector handles an event, and read straight after
     * that in dispatchTouchEvent. It is cleared before every event.
     */
    private boolean doubleTapSeen;
    /**
     * Once set, every remaining event of the gesture is consumed here until the next ACTION_DOWN.
     */
    private boolean swallowGesture;
    /**
     * Current zoom, kept between 1 and maxScale. translateX and translateY are the screen offset
     * of the scaled content's top-left corner, each kept between size*(1-scale) and 0.
     */
    private float scale = 1.0f;
    private float translateX;
    private float translateY;

    public ZoomableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ZoomableRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onSingleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onLongPress(e.getX(), e.getY());
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleTapSeen = true;
                if (doubleTap && canZoom()) {
                    // Toggles the zoom, centred on the tap: any scale above 1 animates back to 1,
                    // and scale 1 animates to maxScale.
                    zoomTo(scale > 1.0f ? 1.0f : maxScale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1.0f) {
                    // distanceX is the previous finger x minus the current one, so subtracting it
                    // moves the content with the finger. Vertical movement is left to the list's
                    // own scrolling.
                    setTranslation(translateX - distanceX, translateY);
                }
                return false;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (canZoom()) {
                    // getScaleFactor is the change since the previous scale event, so multiplying
                    // compounds the pinch. For example, scale 1.5 with a factor of 1.2 gives 1.8,
                    // which is then clamped to maxScale.
                    setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setTapListenerListener(OnTapGestureListener listener) {
        this.tapListener = listener;
    }

    /** The largest zoom. */
    public void setScaleFactor(float scaleFactor) {
        // A value below 1 becomes 1, which leaves the zoom range as 1 to 1.
        this.maxScale = Math.max(1.0f, scaleFactor);
    }

    public void setDoubleTap(boolean doubleTap) {
        this.doubleTap = doubleTap;
    }

    /** Only a list of pages that scrolls vertically zooms as a whole. */
    protected boolean canZoom() {
        // A missing layout manager also counts as zoomable.
        return getLayoutManager() == null || getLayoutManager().canScrollVertically();
    }

    /**
     * Feeds the tap and zoom detectors with every touch, then lets the list (and pages) handle it,
     * except a zooming pinch and, with double tap off, the rest of a double tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the start of a new gesture clears the swallow flag.
            swallowGesture = false;
        }
        doubleTapSeen = false;
        // The scale detector runs first, so isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // With double tap off, a recognised double tap still reaches onDoubleTap but does not
        // zoom. From then on the rest of that gesture is kept from the list and its pages.
        swallowGesture |= doubleTapSeen && !doubleTap;
        // During a pinch the event is consumed here, so the list does not also scroll; both
        // detectors have already seen it.
        if (swallowGesture || scaleDetector.isInProgress() && canZoom()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private void zoomTo(float target, float focusX, float focusY) {
        ValueAnimator animator = ValueAnimator.ofFloat(scale, target);
        // Each frame of the 200 ms animation calls setScale with the same focus, so the tapped
        // point stays where it is throughout.
        animator.setDuration(200);
        animator.addUpdateListener(a -> setScale((Float) a.getAnimatedValue(), focusX, focusY));
        animator.start();
    }

    private void setScale(float newScale, float focusX, float focusY) {
        // Clamped to the range 1 to maxScale before the offset is worked out.
        newScale = Math.max(1.0f, Math.min(maxScale, newScale));
        // The point under the focus stays in place.
        float contentX = (focusX - translateX) / scale;
        float contentY = (focusY - translateY) / scale;
        // Example: at scale 1 with offset 0 and focus x 100, contentX is 100. At scale 2 the new
        // translateX is 100 - 200 = -100, so content point 100 is still drawn at screen x 100.
        scale = newScale;
        setTranslation(focusX - contentX * scale, focusY - contentY * scale);
    }

    private void setTranslation(float x, float y) {
        // Keeps the scaled content covering the view. For a width of 1000 at scale 2, translateX
        // stays between -1000 and 0; at scale 1 both bounds are 0, so no offset survives a
        // zoom-out.
        translateX = Math.max(getWidth() * (1 - scale), Math.min(0, x));
        translateY = Math.max(getHeight() * (1 - scale), Math.min(0, y));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // The offset is applied before the scale, so it is in screen pixels and the children are
        // scaled about the view's top-left corner.
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
