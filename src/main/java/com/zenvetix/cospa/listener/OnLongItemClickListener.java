/*
 * Long-press callback passing the pressed view and its list position.
 */
package com.zenvetix.cospa.listener;

import android.view.View;

public interface OnLongItemClickListener {
    void onLongClick(View view, int position);
}
