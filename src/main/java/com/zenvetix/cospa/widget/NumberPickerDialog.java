/*
 * Builds an AlertDialog around a NumberPicker and reports the choice through the
 * OnValueChangeListener interface only when the positive button is pressed, never while scrolling.
 * The constructor takes max before min.
 */
package com.zenvetix.cospa.widget;

import android.content.Context;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog with a number picker between min and max. On "确定" the listener gets the picker, the
 * value the dialog opened with and the picked value.
 */
public class NumberPickerDialog extends AlertDialog {

    public NumberPickerDialog(Context context, NumberPicker.OnValueChangeListener listener, int max, int min, int value) {
        super(context);
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Scrolling stops at the ends instead of wrapping from max round to min.
        picker.setWrapSelectorWheel(false);
        setView(picker);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
            // Clearing focus first makes the picker take a value typed into its text field before
            // getValue is read.
            picker.clearFocus();
            listener.onValueChange(picker, value, picker.getValue());
        });
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }
}
