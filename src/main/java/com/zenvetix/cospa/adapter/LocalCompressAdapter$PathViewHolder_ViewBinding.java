/*
 * Fills a LocalCompressAdapter.PathViewHolder's three view fields from the given row view by id,
 * and empties them again on unbind. Unbind drops its target before clearing the fields, so each
 * binding object can be unbound only once.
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

public class LocalCompressAdapter$PathViewHolder_ViewBinding implements Unbinder {
  private LocalCompressAdapter.PathViewHolder target;

  @UiThread
  public LocalCompressAdapter$PathViewHolder_ViewBinding(LocalCompressAdapter.PathViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class, and the quoted string names the field in that error.
    target.tv_item = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tv_item'", TextView.class);
    target.draweeView = Utils.findRequiredViewAsType(source, R.id.iv_browse, "field 'draweeView'", SubsamplingScaleImageView.class);
    target.iv_failure = Utils.findRequiredViewAsType(source, R.id.iv_failure, "field 'iv_failure'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalCompressAdapter.PathViewHolder target = this.target;
    // A second call finds target already null and throws, so the holder fields are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_item = null;
    target.draweeView = null;
    target.iv_failure = null;
  }
}
