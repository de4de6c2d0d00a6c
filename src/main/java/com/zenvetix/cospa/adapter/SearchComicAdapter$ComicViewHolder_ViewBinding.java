/*
 * Fills the view fields of a search result grid cell holder with the cover, title, name, origin
 * and root layout views found by id in the cell. It nulls them on unbind, so the holder no longer
 * references the cell's views.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.RoundImageView;

public class SearchComicAdapter$ComicViewHolder_ViewBinding implements Unbinder {
  private SearchComicAdapter.ComicViewHolder target;

  @UiThread
  public SearchComicAdapter$ComicViewHolder_ViewBinding(SearchComicAdapter.ComicViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, naming the field given in
    // the quoted text.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_item_root_view, "field 'mRootView'", RelativeLayout.class);
    target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'tvOrigin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchComicAdapter.ComicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first means a repeated unbind throws the exception above.
    this.target = null;

    target.ivCover = null;
    target.tvName = null;
    target.tvTitle = null;
    target.mRootView = null;
    target.tvOrigin = null;
  }
}
