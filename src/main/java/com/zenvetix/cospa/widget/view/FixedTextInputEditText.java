/*
 * Passes all three standard view constructors straight to TextInputEditText, so it can be inflated
 * from layouts with or without a default style attribute; it adds no behaviour of its own.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The text field used inside the app's TextInputLayouts (dialogs, source editor, settings).
 */
public class FixedTextInputEditText extends TextInputEditText {

    public FixedTextInputEditText(Context context) {
        super(context);
    }

    public FixedTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
