/*
 * Binds the tvSourceName text view of a parent-category row holder on construction and nulls it on
 * unbind. The binder gives up its holder reference on the first unbind, so a second call finds it
 * missing and throws IllegalStateException.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class FindComicAdaprter$FindViewHolder_ViewBinding implements Unbinder {
  private FindComicAdaprter.FindViewHolder holder;

  @UiThread
  public FindComicAdaprter$FindViewHolder_ViewBinding(FindComicAdaprter.FindViewHolder holder,
      View source) {
    this.holder = holder;

    // Fails with an exception naming 'tvSourceName' if the row lacks tv_source_name or it is not a
    // TextView.
    holder.tvSourceName = Utils.findRequiredViewAsType(source, R.id.tv_source_name, "field 'tvSourceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindComicAdaprter.FindViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.tvSourceName = null;
  }
}
