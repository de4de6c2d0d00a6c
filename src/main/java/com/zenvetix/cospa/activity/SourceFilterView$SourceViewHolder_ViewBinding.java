/*
 * Copies the item's text view into SourceFilterView.SourceViewHolder.tvItem when the holder is
 * bound, and clears it again on unbind.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class SourceFilterView$SourceViewHolder_ViewBinding implements Unbinder {
  private SourceFilterView.SourceViewHolder target;

  @UiThread
  public SourceFilterView$SourceViewHolder_ViewBinding(SourceFilterView.SourceViewHolder target, View source) {
    this.target = target;

    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tvItem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SourceFilterView.SourceViewHolder target = this.target;
    // A second unbind throws, because target is set to null the first time and stays null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItem = null;
  }
}
