/*
 * Binds the views for ClickEventDialog: ButterKnife.bind(dialog, view) finds this class by its
 * name and constructs it. The constructor looks up each field's view by id in the inflated layout
 * and assigns it straight into the dialog's public fields. unbind clears those fields and can be
 * called only once.
 */
package com.zenvetix.cospa.widget;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class ClickEventDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind call is detected.
   */
  private ClickEventDialog target;

  @UiThread
  public ClickEventDialog_ViewBinding(ClickEventDialog target, View source) {
    this.target = target;

    // The quoted field description is used only in the error that findRequiredViewAsType raises
    // when the id is missing or the view has another type.
    target.ll_click_event = Utils.findRequiredViewAsType(source, R.id.ll_click_event, "field 'll_click_event'", RelativeLayout.class);
    target.ll_up_down_tips = Utils.findRequiredViewAsType(source, R.id.ll_up_down_tips, "field 'll_up_down_tips'", LinearLayout.class);
    target.iv_close_up_down_tips = Utils.findRequiredViewAsType(source, R.id.iv_close_up_down_tips, "field 'iv_close_up_down_tips'", AppCompatImageView.class);
    target.ll_left_right_tips = Utils.findRequiredViewAsType(source, R.id.ll_left_right_tips, "field 'll_left_right_tips'", LinearLayout.class);
    target.iv_close_left_right_tips = Utils.findRequiredViewAsType(source, R.id.iv_close_left_right_tips, "field 'iv_close_left_right_tips'", AppCompatImageView.class);
    target.event_left = Utils.findRequiredViewAsType(source, R.id.event_left, "field 'event_left'", Button.class);
    target.event_middle = Utils.findRequiredViewAsType(source, R.id.event_middle, "field 'event_middle'", Button.class);
    target.event_right = Utils.findRequiredViewAsType(source, R.id.event_right, "field 'event_right'", Button.class);
    target.scroll_mode_event_up_down = Utils.findRequiredViewAsType(source, R.id.scroll_mode_event_up_down, "field 'scroll_mode_event_up_down'", LinearLayout.class);
    target.scroll_mode_event_left_right = Utils.findRequiredViewAsType(source, R.id.scroll_mode_event_left_right, "field 'scroll_mode_event_left_right'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClickEventDialog target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the dialog no longer holds the inflated views.
    target.ll_click_event = null;
    target.ll_up_down_tips = null;
    target.iv_close_up_down_tips = null;
    target.ll_left_right_tips = null;
    target.iv_close_left_right_tips = null;
    target.event_left = null;
    target.event_middle = null;
    target.event_right = null;
    target.scroll_mode_event_up_down = null;
    target.scroll_mode_event_left_right = null;
  }
}
