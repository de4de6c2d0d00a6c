/*
 * Binds the seven view fields of ComicFindFragment, namely the list, the refresh layout, the
 * scroll layout, the error panel with its two text views, and the search view, from one source
 * view. unbind sets all seven back to null.
 */
package com.zenvetix.cospa.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gaoneng.library.AutoScrollBackLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;

public class ComicFindFragment_ViewBinding implements Unbinder {
  private ComicFindFragment target;

  @UiThread
  public ComicFindFragment_ViewBinding(ComicFindFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if an id is missing under source or the
    // view has a different type, so every one of these seven views must exist in the layout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollLayout'", AutoScrollBackLayout.class);
    target.error_view = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'error_view'", RelativeLayout.class);
    target.tvErrorView = Utils.findRequiredViewAsType(source, R.id.error_view_tv, "field 'tvErrorView'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicFindFragment target = this.target;
    // Only the first unbind proceeds; the target is cleared here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any fragment code that touches these fields, such as showContent or
    // filterSources, would hit a null view.
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.scrollLayout = null;
    target.error_view = null;
    target.tvErrorView = null;
    target.tvRetry = null;
    target.searchView = null;
  }
}
