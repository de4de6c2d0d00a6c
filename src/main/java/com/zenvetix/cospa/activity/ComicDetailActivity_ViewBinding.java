/*
 * Binds the comic detail screen's views into the activity: the cover, toolbar and app bar, the
 * description texts, the loading and error overlays, the action labels, the count and sort
 * controls, and the chapter list. The constructor looks up every field in one pass, and unbind
 * clears the same fields and the stored activity, which can happen only once.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;

public class ComicDetailActivity_ViewBinding implements Unbinder {
  private ComicDetailActivity target;

  @UiThread
  public ComicDetailActivity_ViewBinding(ComicDetailActivity target) {
    // Searches from the window's decor view, so this must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComicDetailActivity_ViewBinding(ComicDetailActivity target, View source) {
    // Stored first so that unbind can reach the activity whose fields it must clear.
    this.target = target;

    // Throws IllegalStateException naming the field if the id is missing or the view cannot be
    // cast to the given class.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.ablDetails = Utils.findRequiredViewAsType(source, R.id.abl_details, "field 'ablDetails'", AppBarLayout.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author_detail, "field 'tvAuthor'", TextView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", RelativeLayout.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.mIndicatorView, "field 'mIndicatorView'", AVLoadingIndicatorView.class);
    target.error_view = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'error_view'", RelativeLayout.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
    // The id error_view_tv fills field tvErrorView; error messages quote the field name, not the
    // id.
    target.tvErrorView = Utils.findRequiredViewAsType(source, R.id.error_view_tv, "field 'tvErrorView'", TextView.class);
    // This label and the next two are requested as AppCompatTextView, so these ids must inflate to
    // that class or a subclass.
    target.tvComicName = Utils.findRequiredViewAsType(source, R.id.tv_comic_name, "field 'tvComicName'", AppCompatTextView.class);
    target.tvAddBookshelf = Utils.findRequiredViewAsType(source, R.id.tv_add_bookshelf, "field 'tvAddBookshelf'", AppCompatTextView.class);
    target.tvRead = Utils.findRequiredViewAsType(source, R.id.tv_read, "field 'tvRead'", AppCompatTextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvAsc = Utils.findRequiredViewAsType(source, R.id.tv_asc, "field 'tvAsc'", TextView.class);
    // Field tvRange holds an ImageView, so the view at id tv_range must be an ImageView or a
    // subclass.
    target.tvRange = Utils.findRequiredViewAsType(source, R.id.tv_range, "field 'tvRange'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicDetailActivity target = this.target;
    // The first unbind nulls the target, so a second call throws here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields in the same order the constructor set them. A field added above must also
    // be cleared here, or its view stays referenced.
    target.ivCover = null;
    target.mToolbar = null;
    target.ablDetails = null;
    target.tvDescription = null;
    target.tvAuthor = null;
    target.tvLabel = null;
    target.tvState = null;
    target.contentView = null;
    target.mIndicatorView = null;
    target.error_view = null;
    target.tvRetry = null;
    target.tvErrorView = null;
    target.tvComicName = null;
    target.tvAddBookshelf = null;
    target.tvRead = null;
    target.tvCount = null;
    target.tvAsc = null;
    target.tvRange = null;
    target.mRecyclerView = null;
  }
}
