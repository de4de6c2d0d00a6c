/*
 * Binds the single chapter button of a download row to the holder's tvChapter field, looking it up
 * by id and casting it to ChapterButton. unbind clears the field, and a second unbind throws
 * because target is already null.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.ChapterButton;

public class DownloadChapterAdapter$ChapterViewHolder_ViewBinding implements Unbinder {
  private DownloadChapterAdapter.ChapterViewHolder target;

  @UiThread
  public DownloadChapterAdapter$ChapterViewHolder_ViewBinding(
      DownloadChapterAdapter.ChapterViewHolder target, View source) {
    this.target = target;

    target.tvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", ChapterButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadChapterAdapter.ChapterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChapter = null;
  }
}
