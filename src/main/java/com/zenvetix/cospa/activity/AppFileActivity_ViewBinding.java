/*
 * Wires AppFileActivity's view fields to views found by id in a source view, and clears them again
 * on unbind. Each lookup goes through ButterKnife's Utils.findRequiredViewAsType, which throws if
 * the id is missing from the source or the view is not of the requested type. Construction must
 * therefore come after the activity's content view is set. unbind may be called only once per
 * binding.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;

public class AppFileActivity_ViewBinding implements Unbinder {
  private AppFileActivity target;

  @UiThread
  public AppFileActivity_ViewBinding(AppFileActivity target) {
    // The decor view is the window's root view, so every id in the activity's layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppFileActivity_ViewBinding(AppFileActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.tvSourcePath = Utils.findRequiredViewAsType(source, R.id.tv_source_path, "field 'tvSourcePath'", TextView.class);
    target.tvCrashPath = Utils.findRequiredViewAsType(source, R.id.tv_crash_path, "field 'tvCrashPath'", TextView.class);
    target.tvDownloadPath = Utils.findRequiredViewAsType(source, R.id.tv_download_path, "field 'tvDownloadPath'", TextView.class);
    target.tvBackupPath = Utils.findRequiredViewAsType(source, R.id.tv_backup_path, "field 'tvBackupPath'", TextView.class);
    target.tvImagePath = Utils.findRequiredViewAsType(source, R.id.tv_image_path, "field 'tvImagePath'", TextView.class);
    target.downloadPathView = Utils.findRequiredViewAsType(source, R.id.download_path_view, "field 'downloadPathView'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppFileActivity target = this.target;
    // A second unbind call finds target already null and fails here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is dropped before the fields are nulled, so the binding no longer holds the activity
    // even if a later step fails.
    this.target = null;

    target.mToolbar = null;
    target.tvSourcePath = null;
    target.tvCrashPath = null;
    target.tvDownloadPath = null;
    target.tvBackupPath = null;
    target.tvImagePath = null;
    target.downloadPathView = null;
    target.refreshLayout = null;
  }
}
