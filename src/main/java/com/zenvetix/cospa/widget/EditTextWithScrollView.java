/*
 * A text field meant to sit inside a scrolling parent, which scrolls its own text first and hands
 * the gesture back at the ends. onMeasure records whether the text overflows the visible area.
 * onTouchEvent asks the parent not to intercept while the text can still scroll. onScrollChanged
 * releases the parent when the scroll reaches the top or the bottom, and dispatchTouchEvent then
 * cancels the rest of that gesture until the next ACTION_DOWN. getHint reads the hint by
 * reflection on pre-P Meizu devices.
 */
package com.zenvetix.cospa.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.lang.reflect.Field;

public class EditTextWithScrollView extends TextInputEditText {

    /**
     * Recomputed on every measure pass and read on every touch.
     */
    private boolean mCanVerticalScroll;
    /**
     * Set when a scroll reaches an edge and cleared on each ACTION_DOWN, so it lasts for one
     * gesture only.
     */
    private boolean mBottomFlag = false;
    /**
     * The maximum scrollY saved by canVerticalScroll, used by onScrollChanged to spot the bottom
     * edge.
     */
    private int mOffsetHeight;

    public EditTextWithScrollView(Context context) {
        super(context);
        init();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * Depends on getLayout() being set up, so it is called only after super.onMeasure.
     */
    private boolean canVerticalScroll() {
        int scrollY = getScrollY();
        // Scroll range equals the text layout height minus the visible text height. For a layout
        // of 600 px in a 400 px view with 20 px top and bottom padding, the range is 600 - 360 =
        // 240.
        int scrollRange = getLayout().getHeight() - (getHeight()
                - getCompoundPaddingTop() - getCompoundPaddingBottom());
        mOffsetHeight = scrollRange;
        if (scrollRange == 0) {
            return false;
        } else {
            // Short text gives a negative range: with a range of -100 and scrollY 0, both tests
            // are false, so the field reports that it cannot scroll.
            return scrollY > 0 || scrollY < scrollRange - 1;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mCanVerticalScroll = canVerticalScroll();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling to 0 or to the saved maximum gives touch interception back to the parent for
        // the rest of the gesture.
        if ((t == mOffsetHeight) || (t == 0)) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
            mBottomFlag = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the text view does its own scrolling and selection before the
        // parent's interception is adjusted.
        boolean b = super.onTouchEvent(event);
        if (mCanVerticalScroll) {
            if (!mBottomFlag) {
                this.getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            // Text that does not overflow never blocks the parent, so the outer container scrolls
            // normally.
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return b;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A new press starts a fresh gesture, so the edge flag from the previous gesture is
        // cleared.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mBottomFlag = false;
        }
        if (mBottomFlag) {
            // After an edge is reached, the remaining events reach the text view as ACTION_CANCEL,
            // so it stops handling the gesture while the parent takes over.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }



    private CharSequence getSuperHintHack() throws NoSuchFieldException, IllegalAccessException {
        // Reads TextView's private mHint field through reflection.
        Field hint = TextView.class.getDeclaredField("mHint");
        hint.setAccessible(true);
        return (CharSequence) hint.get(this);
    }

    @Override
    public CharSequence getHint() {
        // Workaround for Meizu devices before Android P: read the hint field directly
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && Build.MANUFACTURER.toUpperCase().contains("MEIZU")) {
            // Any reflection failure is swallowed and control falls through to the normal
            // super.getHint().
            try {
                return getSuperHintHack();
            } catch (Exception e) {
            }
        }
        return super.getHint();
    }
}
