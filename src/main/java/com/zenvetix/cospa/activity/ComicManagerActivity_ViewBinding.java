/*
 * Connects ComicManagerActivity's view fields, including the app bar, search view and error panel,
 * to views found by id, and clears them in unbind. Binding happens once in the constructor, and
 * unbind may run only once.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zenvetix.cospa.R;

public class ComicManagerActivity_ViewBinding implements Unbinder {
  private ComicManagerActivity target;

  /**
   * Takes the window's decor view as the root, which requires the content view to be set already.
   */
  @UiThread
  public ComicManagerActivity_ViewBinding(ComicManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComicManagerActivity_ViewBinding(ComicManagerActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another class. The id
    // error_view_tv is bound to the field tvErrorView, so field and id names differ here.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.error_view = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'error_view'", RelativeLayout.class);
    target.tvErrorView = Utils.findRequiredViewAsType(source, R.id.error_view_tv, "field 'tvErrorView'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicManagerActivity target = this.target;
    // Guards against a second unbind; after the first call, target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mRecyclerView = null;
    target.searchView = null;
    target.error_view = null;
    target.tvErrorView = null;
    target.tvRetry = null;
  }
}
