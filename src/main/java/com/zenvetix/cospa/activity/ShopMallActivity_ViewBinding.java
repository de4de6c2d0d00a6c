/*
 * Puts three required views of ShopMallActivity into its fields, looking each up by ID under a
 * root view. unbind nulls those fields and the stored target, so the binding can be cleared only
 * once.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;

/**
 * Binds the toolbar, refresh layout and QR code image of ShopMallActivity, and clears them in unbind.
 */
public class ShopMallActivity_ViewBinding implements Unbinder {
  private ShopMallActivity target;

  @UiThread
  public ShopMallActivity_ViewBinding(ShopMallActivity target) {
    // Uses the window's decor view as the root, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopMallActivity_ViewBinding(ShopMallActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the ID is missing or the view has another
    // type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.iv_qrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopMallActivity target = this.target;
    // A second unbind throws because the target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.refreshLayout = null;
    target.iv_qrcode = null;
  }
}
