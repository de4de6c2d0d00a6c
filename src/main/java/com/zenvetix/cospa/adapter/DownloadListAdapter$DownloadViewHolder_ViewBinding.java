/*
 * Looks up each view that the download row holder needs inside the row's root view and assigns it
 * to the holder's public fields, then sets all of them back to null on unbind. The constructor
 * expects an already inflated row. findRequiredViewAsType throws when an id is missing or the view
 * has a different type, and the error message names the quoted field.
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
import com.zenvetix.cospa.widget.view.MarqueTextView;
import com.zenvetix.cospa.widget.view.RoundImageView;

public class DownloadListAdapter$DownloadViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only between construction and the first unbind. A null value means the bindings have
   * already been cleared.
   */
  private DownloadListAdapter.DownloadViewHolder target;

  @UiThread
  public DownloadListAdapter$DownloadViewHolder_ViewBinding(DownloadListAdapter.DownloadViewHolder target,
      View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", MarqueTextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_item_root_view, "field 'mRootView'", RelativeLayout.class);
    target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'tvOrigin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadListAdapter.DownloadViewHolder target = this.target;
    // A second unbind fails at once rather than silently nulling fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvName = null;
    target.tvTitle = null;
    target.mRootView = null;
    target.tvOrigin = null;
  }
}
