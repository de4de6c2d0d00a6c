/*
 * Connects a ChapterGridAdapter.ChapterViewHolder to its views. The constructor finds the chapter
 * text view and the root frame layout by id inside the item view, checks their types and stores
 * them in the holder's fields. unbind clears those fields again and may run only once for each
 * binding.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class ChapterGridAdapter$ChapterViewHolder_ViewBinding implements Unbinder {
  private ChapterGridAdapter.ChapterViewHolder target;

  @UiThread
  public ChapterGridAdapter$ChapterViewHolder_ViewBinding(ChapterGridAdapter.ChapterViewHolder target,
      View source) {
    this.target = target;

    target.tvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.fl_item_root_view, "field 'mRootView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterGridAdapter.ChapterViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind fails here with an exception
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChapter = null;
    target.mRootView = null;
  }
}
