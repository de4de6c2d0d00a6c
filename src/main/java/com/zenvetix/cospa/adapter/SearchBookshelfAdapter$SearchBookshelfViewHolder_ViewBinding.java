/*
 * Fills the view fields of a bookshelf search row holder with views looked up by id in the row. It
 * nulls them again on unbind, so the holder stops referencing those views.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.MarqueTextView;
import com.zenvetix.cospa.widget.view.RoundImageView;

public class SearchBookshelfAdapter$SearchBookshelfViewHolder_ViewBinding implements Unbinder {
  private SearchBookshelfAdapter.SearchBookshelfViewHolder target;

  @UiThread
  public SearchBookshelfAdapter$SearchBookshelfViewHolder_ViewBinding(
      SearchBookshelfAdapter.SearchBookshelfViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field in that error message.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", RoundImageView.class);
    target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'tvOrigin'", TextView.class);
    target.tvComicName = Utils.findRequiredViewAsType(source, R.id.tv_comic_name, "field 'tvComicName'", MarqueTextView.class);
    target.tvLastChapter = Utils.findRequiredViewAsType(source, R.id.tv_lastChapter, "field 'tvLastChapter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBookshelfAdapter.SearchBookshelfViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind call hit the exception above instead of
    // repeating the work.
    this.target = null;

    target.ivCover = null;
    target.tvOrigin = null;
    target.tvComicName = null;
    target.tvLastChapter = null;
  }
}
