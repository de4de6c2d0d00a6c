/*
 * Ties the check box to a key in PreferenceHelper: bindPreference reads the stored value once and
 * writes every later change back under that key.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.support.v4.PreferenceHelper;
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
        // Dropping the old listener first keeps setChecked from writing the loaded value back,
        // possibly under a previous key when the view is rebound.
        setOnCheckedChangeListener(null);
        setChecked(PreferenceHelper.getInstance(getContext()).getBoolean(key, defValue));
        setOnCheckedChangeListener((button, isChecked) -> PreferenceHelper.getInstance(getContext()).putBoolean(key, isChecked));
    }
}
