/*
 * Binds the views of one comic source row to the holder's public fields and later clears them. The
 * constructor looks up each required view by its id in the row view and casts it to the field's
 * type. unbind sets the same fields back to null so the holder stops referencing the views, and it
 * may run only once per binding.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class ComicSourceAdapter$SourceViewHolder_ViewBinding implements Unbinder {
  private ComicSourceAdapter.SourceViewHolder target;

  @UiThread
  public ComicSourceAdapter$SourceViewHolder_ViewBinding(ComicSourceAdapter.SourceViewHolder target,
      View source) {
    this.target = target;

    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.tvSourceName = Utils.findRequiredViewAsType(source, R.id.tv_source_name, "field 'tvSourceName'", TextView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicSourceAdapter.SourceViewHolder target = this.target;
    // A second unbind finds target already null and fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.tvSourceName = null;
    target.ivEdit = null;
    target.iv_delete = null;
    target.ivTop = null;
  }
}
