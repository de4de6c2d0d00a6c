/*
 * Binds the donation screen's five views into DonateActivity's public fields by resource id, with
 * the window decor view as the root when only the activity is given, and clears them on unbind. A
 * lookup throws if an id is missing or its view has another class.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;

public class DonateActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards; a second unbind then throws.
     */
    private DonateActivity target;

    @UiThread
    public DonateActivity_ViewBinding(DonateActivity target) {
        // The layout must already be set on the window, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DonateActivity_ViewBinding(DonateActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
        target.tvZhbhb = Utils.findRequiredViewAsType(source, R.id.tv_zhbhb, "field 'tvZhbhb'", TextView.class);
        target.tvZhbsk = Utils.findRequiredViewAsType(source, R.id.tv_zhbsk, "field 'tvZhbsk'", TextView.class);
        target.ivDonate = Utils.findRequiredViewAsType(source, R.id.iv_donate, "field 'ivDonate'", ImageView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DonateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same five fields the constructor set, in the same order.
        target.mToolbar = null;
        target.tvZhbhb = null;
        target.tvZhbsk = null;
        target.ivDonate = null;
        target.refreshLayout = null;
    }
}
