/*
 * Connects a ChapterBrowseAdapter.HorizontalViewHolder to its layout. The constructor finds the
 * text view, the scale-image view and the failure icon under source by id, checks each against its
 * expected type, and stores them in the holder's public fields. unbind later sets those fields to
 * null so the holder stops referencing the views.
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

public class ChapterBrowseAdapter$HorizontalViewHolder_ViewBinding implements Unbinder {
  private ChapterBrowseAdapter.HorizontalViewHolder target;

  @UiThread
  public ChapterBrowseAdapter$HorizontalViewHolder_ViewBinding(
      ChapterBrowseAdapter.HorizontalViewHolder target, View source) {
    this.target = target;

    target.tv_item = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tv_item'", TextView.class);
    target.draweeView = Utils.findRequiredViewAsType(source, R.id.iv_browse, "field 'draweeView'", SubsamplingScaleImageView.class);
    target.iv_failure = Utils.findRequiredViewAsType(source, R.id.iv_failure, "field 'iv_failure'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterBrowseAdapter.HorizontalViewHolder target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_item = null;
    target.draweeView = null;
    target.iv_failure = null;
  }
}
