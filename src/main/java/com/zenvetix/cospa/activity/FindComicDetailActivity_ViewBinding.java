/*
 * Binds the five annotated views of FindComicDetailActivity, including its refresh and scroll-back
 * layouts, to the activity's fields and clears them on unbind. A lookup throws on a missing id or
 * the wrong view type, and unbind may succeed only once per binder.
 */
package com.zenvetix.cospa.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gaoneng.library.AutoScrollBackLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;

public class FindComicDetailActivity_ViewBinding implements Unbinder {
  private FindComicDetailActivity target;

  @UiThread
  public FindComicDetailActivity_ViewBinding(FindComicDetailActivity target) {
    // The decor view is the search root, so the ids may be anywhere in the window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindComicDetailActivity_ViewBinding(FindComicDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.mAppBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollLayout'", AutoScrollBackLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindComicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so a later unbind hits the null check and throws.
    this.target = null;

    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.scrollLayout = null;
  }
}
