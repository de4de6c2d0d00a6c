/*
 * Binds the file selector screen's views to its activity's fields and later releases them,
 * implementing Butter Knife's Unbinder contract. A constructor looks up sixteen views by id in a
 * source view and stores each in a field of the target. unbind sets those same fields to null. The
 * binder holds the target only between construction and unbind, so unbind can succeed once per
 * instance.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;

public class FileSelectorActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled. It is null after unbind, which is how a repeated unbind
   * is detected.
   */
  private FileSelectorActivity target;

  @UiThread
  public FileSelectorActivity_ViewBinding(FileSelectorActivity target) {
    // Uses the window's decor view as the search root, so each bound id may sit anywhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileSelectorActivity_ViewBinding(FileSelectorActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // is not of the given class. A layout change therefore fails here rather than as a later null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mButtonBar = Utils.findRequiredViewAsType(source, R.id.mButtonBar, "field 'mButtonBar'", ButtonBarLayout.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", AppCompatButton.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", AppCompatButton.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirmButton, "field 'confirmButton'", AppCompatButton.class);
    target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
    target.tvCurrentPosition = Utils.findRequiredViewAsType(source, R.id.tv_current_position, "field 'tvCurrentPosition'", TextView.class);
    target.btnContinueReading = Utils.findRequiredViewAsType(source, R.id.btn_continue_reading, "field 'btnContinueReading'", TextView.class);
    target.llCurrentPosition = Utils.findRequiredViewAsType(source, R.id.ll_current_position, "field 'llCurrentPosition'", LinearLayout.class);
    target.mIndicatorRoot = Utils.findRequiredViewAsType(source, R.id.mIndicatorRoot, "field 'mIndicatorRoot'", RelativeLayout.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.mIndicatorView, "field 'mIndicatorView'", AVLoadingIndicatorView.class);
    target.error_view = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'error_view'", RelativeLayout.class);
    target.tvErrorView = Utils.findRequiredViewAsType(source, R.id.error_view_tv, "field 'tvErrorView'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileSelectorActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binder stops holding the activity. The local copy is then used to null
    // the same set of view fields that the constructor filled.
    this.target = null;

    target.mToolbar = null;
    target.tvTitle = null;
    target.mRecyclerView = null;
    target.mButtonBar = null;
    target.backButton = null;
    target.cancelButton = null;
    target.confirmButton = null;
    target.tvCurrentPath = null;
    target.tvCurrentPosition = null;
    target.btnContinueReading = null;
    target.llCurrentPosition = null;
    target.mIndicatorRoot = null;
    target.mIndicatorView = null;
    target.error_view = null;
    target.tvErrorView = null;
    target.tvRetry = null;
  }
}
