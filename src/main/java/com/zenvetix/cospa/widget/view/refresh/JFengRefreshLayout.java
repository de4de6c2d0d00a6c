/*
 * Adds no behaviour to SmartRefreshLayout; both constructors pass straight through to it.
 */
package com.zenvetix.cospa.widget.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The search list's pull-to-refresh / load-more layout.
 */
public class JFengRefreshLayout extends SmartRefreshLayout {

    public JFengRefreshLayout(Context context) {
        super(context);
    }

    public JFengRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
