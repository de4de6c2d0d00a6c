/*
 * Binds the toolbar, QR image and refresh layout of AliPayPacketActivity by id from the given root
 * view, and nulls them again in unbind(). A second unbind() throws IllegalStateException because
 * the stored target is already null. Each lookup is required, so a missing id or a wrong view
 * class fails during construction.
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

public class AliPayPacketActivity_ViewBinding implements Unbinder {
  private AliPayPacketActivity target;

  @UiThread
  public AliPayPacketActivity_ViewBinding(AliPayPacketActivity target) {
    // Searches the whole window's decor view for the three ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AliPayPacketActivity_ViewBinding(AliPayPacketActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.ivPacket = Utils.findRequiredViewAsType(source, R.id.iv_packet, "field 'ivPacket'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AliPayPacketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.ivPacket = null;
    target.refreshLayout = null;
  }
}
