/*
 * Binds the views of the inflated source filter layout into the fields of a SearchSourceView and
 * clears them again. Only the constructor that takes an explicit source view exists, because the
 * target is a plain object with no window of its own; createPopupWindow passes the inflated popup
 * layout. unbind nulls each field once and throws if called again.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;

public class SearchSourceView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SearchSourceView target;

  @UiThread
  public SearchSourceView_ViewBinding(SearchSourceView target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Looked up without a type check, since the field is a plain View and only its touch listener
    // is used.
    target.closePopw = Utils.findRequiredView(source, R.id.close_popw, "field 'closePopw'");
    target.mLoadingRootView = Utils.findRequiredViewAsType(source, R.id.mIndicatorRoot, "field 'mLoadingRootView'", RelativeLayout.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.mIndicatorView, "field 'mIndicatorView'", AVLoadingIndicatorView.class);
    target.error_view = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'error_view'", RelativeLayout.class);
    target.tvErrorView = Utils.findRequiredViewAsType(source, R.id.error_view_tv, "field 'tvErrorView'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Keeps a local reference so the fields can still be cleared after the binding's own reference
    // is set to null.
    SearchSourceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.mRecyclerView = null;
    target.closePopw = null;
    target.mLoadingRootView = null;
    target.mIndicatorView = null;
    target.error_view = null;
    target.tvErrorView = null;
    target.tvRetry = null;
  }
}
