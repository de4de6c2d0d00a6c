/*
 * Connects LocalComicFragment's view fields to the views of its inflated layout and clears them
 * again. The constructor looks up each id in source and assigns the result to the matching field.
 * Utils.findRequiredViewAsType fails when a view is missing or has another type. unbind sets every
 * field to null so the fragment stops holding the views, and it may run only once per binding.
 */
package com.zenvetix.cospa.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;

public class LocalComicFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it becomes null after unbind, which is how a second call is detected.
   */
  private LocalComicFragment target;

  @UiThread
  public LocalComicFragment_ViewBinding(LocalComicFragment target, View source) {
    this.target = target;

    // The quoted field name goes into the error message if this id is missing from the layout or
    // has the wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.addComicView = Utils.findRequiredViewAsType(source, R.id.add_comic_view, "field 'addComicView'", LinearLayout.class);
    target.mLoadingRootView = Utils.findRequiredViewAsType(source, R.id.mIndicatorRoot, "field 'mLoadingRootView'", RelativeLayout.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.mIndicatorView, "field 'mIndicatorView'", AVLoadingIndicatorView.class);
    target.error_view = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'error_view'", RelativeLayout.class);
    target.tvErrorView = Utils.findRequiredViewAsType(source, R.id.error_view_tv, "field 'tvErrorView'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvStorageSpace = Utils.findRequiredViewAsType(source, R.id.tv_storage_space, "field 'tvStorageSpace'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalComicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding also drops its own reference to the fragment.
    this.target = null;

    target.mRecyclerView = null;
    target.addComicView = null;
    target.mLoadingRootView = null;
    target.mIndicatorView = null;
    target.error_view = null;
    target.tvErrorView = null;
    target.tvRetry = null;
    target.refreshLayout = null;
    target.tvStorageSpace = null;
  }
}
