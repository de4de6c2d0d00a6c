/*
 * Gives a ChapterBrowseAdapter.VerticalViewHolder its page-number text, scale-image view and
 * failure icon. The constructor looks each one up by id in source as a required view of the stated
 * type. unbind then nulls the three fields and the stored target, which ends the binding.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.subscaleview.SubsamplingScaleImageView;

public class ChapterBrowseAdapter$VerticalViewHolder_ViewBinding implements Unbinder {
  private ChapterBrowseAdapter.VerticalViewHolder target;

  @UiThread
  public ChapterBrowseAdapter$VerticalViewHolder_ViewBinding(
      ChapterBrowseAdapter.VerticalViewHolder target, View source) {
    this.target = target;

    target.tv_item = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tv_item'", TextView.class);
    target.draweeView = Utils.findRequiredViewAsType(source, R.id.iv_browse, "field 'draweeView'", SubsamplingScaleImageView.class);
    target.iv_failure = Utils.findRequiredViewAsType(source, R.id.iv_failure, "field 'iv_failure'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterBrowseAdapter.VerticalViewHolder target = this.target;
    // Calling unbind after the target has been released raises IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_item = null;
    target.draweeView = null;
    target.iv_failure = null;
  }
}
