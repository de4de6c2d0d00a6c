/*
 * Binds a category row holder's tv_item text view when constructed, and clears it again on unbind.
 * The two calls pair up: unbind can succeed only once per binding, and a second call throws.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class FindCategoryAdapter$DescHolder_ViewBinding implements Unbinder {
  private FindCategoryAdapter.DescHolder holder;

  @UiThread
  public FindCategoryAdapter$DescHolder_ViewBinding(FindCategoryAdapter.DescHolder holder,
      View source) {
    this.holder = holder;

    // The lookup fails with an exception naming field 'tv_item' if the inflated row has no view
    // with this id or it is not a TextView.
    holder.tv_item = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tv_item'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindCategoryAdapter.DescHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the holder reference before clearing the field makes any repeated unbind hit the
    // null check above.
    this.holder = null;

    holder.tv_item = null;
  }
}
