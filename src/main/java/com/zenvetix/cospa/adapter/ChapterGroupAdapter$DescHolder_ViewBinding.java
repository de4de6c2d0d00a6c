/*
 * Connects a ChapterGroupAdapter.DescHolder to its only view. The constructor finds the view with
 * id tv_chapter in the item view, checks that it is a ChapterButton and stores it in tvChapter.
 * unbind clears the target before the field, so calling unbind a second time throws.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.ChapterButton;

public class ChapterGroupAdapter$DescHolder_ViewBinding implements Unbinder {
  private ChapterGroupAdapter.DescHolder target;

  @UiThread
  public ChapterGroupAdapter$DescHolder_ViewBinding(ChapterGroupAdapter.DescHolder target,
      View source) {
    this.target = target;

    target.tvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", ChapterButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterGroupAdapter.DescHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChapter = null;
  }
}
