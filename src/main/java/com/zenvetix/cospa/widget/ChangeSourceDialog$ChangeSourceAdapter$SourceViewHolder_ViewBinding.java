/*
 * Connects the six view fields of the source-list row holder to the views of an inflated row
 * layout, and releases them again. The constructor fills every field once. unbind clears them and
 * can succeed only once per binding instance.
 */
package com.zenvetix.cospa.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.RoundImageView;

public class ChangeSourceDialog$ChangeSourceAdapter$SourceViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private ChangeSourceDialog.ChangeSourceAdapter.SourceViewHolder target;

  @UiThread
  public ChangeSourceDialog$ChangeSourceAdapter$SourceViewHolder_ViewBinding(ChangeSourceDialog.ChangeSourceAdapter.SourceViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is not of the given
    // class. A layout missing any of these ids therefore cannot produce a half-bound holder.
    target.item_view = Utils.findRequiredViewAsType(source, R.id.item_view, "field 'item_view'", LinearLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", ImageView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", RoundImageView.class);
    target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'tvOrigin'", TextView.class);
    target.tvComicName = Utils.findRequiredViewAsType(source, R.id.tv_comic_name, "field 'tvComicName'", TextView.class);
    target.tvLastChapter = Utils.findRequiredViewAsType(source, R.id.tv_lastChapter, "field 'tvLastChapter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is copied to a local before the field is nulled, so its views can still be
    // cleared. A second unbind hits the null check and throws.
    ChangeSourceDialog.ChangeSourceAdapter.SourceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_view = null;
    target.checkbox = null;
    target.ivCover = null;
    target.tvOrigin = null;
    target.tvComicName = null;
    target.tvLastChapter = null;
  }
}
