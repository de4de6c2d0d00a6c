/*
 * Connects a ChapterListAdapter.ChapterViewHolder to its chapter text view, found by id tv_chapter
 * and checked to be a TextView. unbind clears the holder reference and then the field. A second
 * unbind throws IllegalStateException because the reference is already gone.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class ChapterListAdapter$ChapterViewHolder_ViewBinding implements Unbinder {
  private ChapterListAdapter.ChapterViewHolder target;

  @UiThread
  public ChapterListAdapter$ChapterViewHolder_ViewBinding(ChapterListAdapter.ChapterViewHolder target,
      View source) {
    this.target = target;

    target.tvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterListAdapter.ChapterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChapter = null;
  }
}
