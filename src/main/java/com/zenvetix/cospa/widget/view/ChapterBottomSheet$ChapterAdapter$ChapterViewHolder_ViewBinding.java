/*
 * Binds the bottom-sheet chapter row's two views to the holder's public fields, and clears them
 * again. The constructor looks up each view by id and expected type. unbind releases the stored
 * target and nulls both fields.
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

public class ChapterBottomSheet$ChapterAdapter$ChapterViewHolder_ViewBinding implements Unbinder {
  private ChapterBottomSheet.ChapterAdapter.ChapterViewHolder target;

  @UiThread
  public ChapterBottomSheet$ChapterAdapter$ChapterViewHolder_ViewBinding(
      ChapterBottomSheet.ChapterAdapter.ChapterViewHolder target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is absent from the row or holds a view of
    // another type.
    target.selectLine = Utils.findRequiredViewAsType(source, R.id.select_line, "field 'selectLine'", ImageView.class);
    target.tvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterBottomSheet.ChapterAdapter.ChapterViewHolder target = this.target;
    // A second unbind throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectLine = null;
    target.tvChapter = null;
  }
}
