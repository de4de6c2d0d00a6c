/*
 * Turns a text input field into a non-editable dropdown. It shows a drop-down arrow and gets its
 * choices from a styled text-array attribute. A touch focuses the field and opens a modal
 * `ListPopupWindow` anchored to it. Picking an entry writes that entry's text into the field
 * through `setSelection` and closes the popup. The soft keyboard is hidden whenever the field
 * gains focus.
 */
package com.zenvetix.cospa.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.ScreenHelper;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.textfield.TextInputEditText;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.utils.ViewStyleUtils;

public class TextInputSpinner extends TextInputEditText {

    /**
     * Null when the attribute is absent; `setSelection` then does nothing.
     */
    public CharSequence[] mEntities;
    public ListPopupWindow mPopup;

    public TextInputSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    @SuppressLint("PrivateResource")
    public TextInputSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @SuppressLint("RestrictedApi")
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // `TYPE_NULL` with a hidden cursor keeps the field from being typed into.
        setInputType(InputType.TYPE_NULL);
        setCursorVisible(false);

        Drawable dropdown = getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
        // Bounds must be set before a drawable is passed to `setCompoundDrawablesRelative`, or it
        // is drawn with empty bounds.
        dropdown.setBounds(0, 0, dropdown.getIntrinsicWidth(), dropdown.getIntrinsicHeight());
        setCompoundDrawablesRelative(null, null, dropdown, null);
        ViewStyleUtils.tintDrawableColor(dropdown, getResources().getColor(R.color.colorMenuText));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextInputSpinner, defStyleAttr, 0);
        // Reads the first attribute of the `TextInputSpinner` styleable as the entry list.
        mEntities = a.getTextArray(0);
        a.recycle();

        mPopup = new ListPopupWindow(context, attrs, defStyleAttr, R.style.AppTheme_PopupMenu_Overflow);
        mPopup.setAdapter(new ArrayAdapter<>(context, R.layout.spinner_option_items,
                mEntities != null ? mEntities : new CharSequence[0]));
        mPopup.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            setSelection(position);
            mPopup.dismiss();
        });
        mPopup.setAnchorView(this);
        // The popup is shifted 5dp up and 4dp right of the anchor. Its width is the screen width
        // minus 16dp; for example, 1080px at density 3 gives 1080 - 48 = 1032px.
        mPopup.setVerticalOffset(-(int) ScreenHelper.dp2px(context, 5.0F));
        mPopup.setHorizontalOffset((int) ScreenHelper.dp2px(context, 4.0F));
        mPopup.setWidth(getResources().getDisplayMetrics().widthPixels - (int) ScreenHelper.dp2px(context, 16.0F));
        mPopup.setModal(true);

        // Shows the first entry at start, if there is one.
        setSelection(0);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            ScreenHelper.hideSoftInput(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Posting runs the focus request and popup after this touch event finishes. The
            // `isShowing` check stops a repeated touch from showing the popup again.
            post(() -> {
                requestFocus();
                if (!mPopup.isShowing()) {
                    mPopup.show();
                }
            });
        }
        return result;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Hides the keyboard again when the window regains focus while this field holds focus.
        if (hasWindowFocus && hasFocus()) {
            ScreenHelper.hideSoftInput(this);
        }
    }

    @Override
    public void setSelection(int index) {
        if (mEntities != null && mEntities.length > 0) {
            if (index >= 0 && index < mEntities.length) {
                setText(mEntities[index]);
            }
        }
    }
}
