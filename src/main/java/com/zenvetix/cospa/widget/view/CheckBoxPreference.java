package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.support.v4.c02;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box bound to a boolean preference: shows the stored value and stores each change.
 */
public class CheckBoxPreference extends AppCompatCheckBox {

    public CheckBoxPreference(Context context) {
        this(context, null);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindPreference(String key, boolean defValue) {
        setOnCheckedChangeListener(null);
        setChecked(c02.if__4(getContext()).do__4(key, defValue));
        setOnCheckedChangeListener((button, isChecked) -> c02.if__4(getContext()).case__3(key, isChecked));
    }
}
