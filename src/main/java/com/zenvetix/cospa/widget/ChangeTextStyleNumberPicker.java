/*
 * A NumberPicker variant restyles its text input as each child is added. Each addView override
 * passes the new child to updateView, which recolors and resizes it only if it is an EditText.
 * Other children keep their default look.
 */
package com.zenvetix.cospa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.zenvetix.cospa.R;

public class ChangeTextStyleNumberPicker extends NumberPicker {
    public ChangeTextStyleNumberPicker(Context context) {
        super(context);
    }

    public ChangeTextStyleNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeTextStyleNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);

    }

    /**
     * 更新控件的显示效果
     */

    private void updateView(View view) {
        // Applies the colorTextDefault color and a size of 16 scaled pixels, the unit
        // setTextSize(float) uses. Children added later are styled the same way.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setTextColor(getResources().getColor(R.color.colorTextDefault));
            editText.setTextSize(16);
        }
    }
}
