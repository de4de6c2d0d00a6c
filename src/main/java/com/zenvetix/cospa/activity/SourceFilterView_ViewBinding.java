/*
 * Copies nine views from the popup layout into SourceFilterView's @BindView fields when
 * ButterKnife.bind(this, popupView) runs, and unbind nulls them again. Each lookup is by resource
 * id, and all but closePopw are cast to their field type.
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
import com.zenvetix.cospa.widget.view.FlowLayout;

public class SourceFilterView_ViewBinding implements Unbinder {
  private SourceFilterView target;

  @UiThread
  public SourceFilterView_ViewBinding(SourceFilterView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has the
    // wrong type, and the field description is used in that error message.
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'mFlowLayout'", FlowLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // closePopw stays a plain View, so no cast is checked.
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
    SourceFilterView target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlowLayout = null;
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
