/*
 * Connects ComicGroupManagerActivity's annotated view fields to the views of its layout and clears
 * them again. The constructor looks up each id under a root view and assigns the matching field.
 * unbind sets the same fields to null and can run only once per instance.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;

public class ComicGroupManagerActivity_ViewBinding implements Unbinder {
  private ComicGroupManagerActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * when this runs.
   */
  @UiThread
  public ComicGroupManagerActivity_ViewBinding(ComicGroupManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComicGroupManagerActivity_ViewBinding(ComicGroupManagerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view has a
    // different class; the quoted field name is used in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ll_action_button = Utils.findRequiredViewAsType(source, R.id.ll_action_button, "field 'll_action_button'", LinearLayout.class);
    target.tv_select_comic = Utils.findRequiredViewAsType(source, R.id.tv_select_comic, "field 'tv_select_comic'", TextView.class);
    target.tv_delete_comic = Utils.findRequiredViewAsType(source, R.id.tv_delete_comic, "field 'tv_delete_comic'", TextView.class);
    target.tv_move_shelf = Utils.findRequiredViewAsType(source, R.id.tv_move_shelf, "field 'tv_move_shelf'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicGroupManagerActivity target = this.target;
    // A second unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tvTitle = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.ll_action_button = null;
    target.tv_select_comic = null;
    target.tv_delete_comic = null;
    target.tv_move_shelf = null;
  }
}
