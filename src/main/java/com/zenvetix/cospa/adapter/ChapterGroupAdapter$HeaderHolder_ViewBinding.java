/*
 * Connects a ChapterGroupAdapter.HeaderHolder to its header label and check box, both required
 * views looked up by id in the item view. unbind drops the holder reference first and then clears
 * both fields. A repeated unbind therefore throws IllegalStateException instead of silently
 * running again.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class ChapterGroupAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private ChapterGroupAdapter.HeaderHolder target;

  @UiThread
  public ChapterGroupAdapter$HeaderHolder_ViewBinding(ChapterGroupAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterGroupAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
    target.checkbox = null;
  }
}
