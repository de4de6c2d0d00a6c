/*
 * Binds QRCodeScanActivity's toolbar, scanner view and flashlight button by resource id, and
 * clears them on unbind. Unbind throws if the bindings were already cleared.
 */
package com.zenvetix.cospa.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenvetix.cospa.R;

public class QRCodeScanActivity_ViewBinding implements Unbinder {
  private QRCodeScanActivity target;

  @UiThread
  public QRCodeScanActivity_ViewBinding(QRCodeScanActivity target) {
    // The decor view is only complete once the activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRCodeScanActivity_ViewBinding(QRCodeScanActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    // The scanner view must be a ZXingView in the layout, or binding fails with an
    // IllegalStateException.
    target.zxingview = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'zxingview'", ZXingView.class);
    target.fabFlashlight = Utils.findRequiredViewAsType(source, R.id.fab_flashlight, "field 'fabFlashlight'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRCodeScanActivity target = this.target;
    // A second unbind finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.zxingview = null;
    target.fabFlashlight = null;
  }
}
