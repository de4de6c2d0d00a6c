/*
 * Fills the four public view fields of an AddBookShelfAdapter.GroupViewHolder from one item view
 * by id, and clears them again on unbind. Each lookup throws if its id is missing or its view has
 * another type, so the item layout must carry all four ids.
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

public class AddBookShelfAdapter$GroupViewHolder_ViewBinding implements Unbinder {
  private AddBookShelfAdapter.GroupViewHolder target;

  @UiThread
  public AddBookShelfAdapter$GroupViewHolder_ViewBinding(AddBookShelfAdapter.GroupViewHolder target,
      View source) {
    this.target = target;

    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.imgMove = Utils.findRequiredViewAsType(source, R.id.img_move, "field 'imgMove'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBookShelfAdapter.GroupViewHolder target = this.target;
    // Unbinding twice throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.imgIcon = null;
    target.txtTitle = null;
    target.imgMove = null;
  }
}
