/*
 * Binds the catalog chapter row's two views to the holder's public fields, and clears them again.
 * The constructor looks up each view by id and expected type. unbind releases the stored target
 * and both fields.
 */
package com.zenvetix.cospa.widget.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class CatalogLayout$ChapterAdapter$ChapterViewHolder_ViewBinding implements Unbinder {
  private CatalogLayout.ChapterAdapter.ChapterViewHolder target;

  @UiThread
  public CatalogLayout$ChapterAdapter$ChapterViewHolder_ViewBinding(
      CatalogLayout.ChapterAdapter.ChapterViewHolder target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is missing from the row or holds a view
    // of another type.
    target.selectLine = Utils.findRequiredViewAsType(source, R.id.select_line, "field 'selectLine'", ImageView.class);
    target.tvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogLayout.ChapterAdapter.ChapterViewHolder target = this.target;
    // A second unbind throws, because the first call has already nulled the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectLine = null;
    target.tvChapter = null;
  }
}
