/*
 * Binds BigImageViewActivity's toolbar and zoom view by id and clears both in unbind; no click
 * listeners are wired.
 */
package com.zenvetix.cospa.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.subscaleview.SubsamplingScaleImageView;

public class BigImageViewActivity_ViewBinding implements Unbinder {
  private BigImageViewActivity target;

  @UiThread
  public BigImageViewActivity_ViewBinding(BigImageViewActivity target) {
    // Searches for the views from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigImageViewActivity_ViewBinding(BigImageViewActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", SubsamplingScaleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BigImageViewActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.imageView = null;
  }
}
