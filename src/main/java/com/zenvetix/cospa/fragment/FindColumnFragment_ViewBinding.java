/*
 * Connects FindColumnFragment's annotated fields to the views of its inflated layout. The
 * constructor looks up each view id in the source view and assigns it to the matching field,
 * checking its type. ButterKnife's findRequiredViewAsType throws if an id is missing or the view
 * has another type, with the field name in the message. unbind later clears the same fields, so
 * they must not be used after unbinding.
 */
package com.zenvetix.cospa.fragment;

import android.view.View;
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

public class FindColumnFragment_ViewBinding implements Unbinder {
  private FindColumnFragment target;

  @UiThread
  public FindColumnFragment_ViewBinding(FindColumnFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mLoadingRootView = Utils.findRequiredViewAsType(source, R.id.mIndicatorRoot, "field 'mLoadingRootView'", RelativeLayout.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.mIndicatorView, "field 'mIndicatorView'", AVLoadingIndicatorView.class);
    target.error_view = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'error_view'", RelativeLayout.class);
    target.tvErrorView = Utils.findRequiredViewAsType(source, R.id.error_view_tv, "field 'tvErrorView'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind call fails at the null check
    // instead of clearing twice.
    FindColumnFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is set to null so the fragment no longer holds the destroyed views after
    // unbinding.
    target.mRecyclerView = null;
    target.refreshLayout = null;
    target.mLoadingRootView = null;
    target.mIndicatorView = null;
    target.error_view = null;
    target.tvErrorView = null;
    target.tvRetry = null;
  }
}
