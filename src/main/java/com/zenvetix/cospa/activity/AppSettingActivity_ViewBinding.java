/*
 * Wires AppSettingActivity's fourteen view fields to views found by id in a source view, and nulls
 * them all again on unbind. Twelve lookups use findRequiredViewAsType, which checks the view's
 * type as well as its presence. The status bar view is fetched without a type check because its
 * field is a plain View. Any lookup throws if its id is absent, so binding must happen after the
 * settings layout is inflated. After unbind, the activity's view fields are null, and a second
 * unbind throws.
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

public class AppSettingActivity_ViewBinding implements Unbinder {
  private AppSettingActivity target;

  @UiThread
  public AppSettingActivity_ViewBinding(AppSettingActivity target) {
    // The one-argument form searches the window's decor view, the root of everything set as the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppSettingActivity_ViewBinding(AppSettingActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.filePathView = Utils.findRequiredViewAsType(source, R.id.file_path_view, "field 'filePathView'", LinearLayout.class);
    target.comicSettingView = Utils.findRequiredViewAsType(source, R.id.comic_setting_view, "field 'comicSettingView'", LinearLayout.class);
    target.backupSettingView = Utils.findRequiredViewAsType(source, R.id.backup_setting_view, "field 'backupSettingView'", LinearLayout.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    target.cleanCacheView = Utils.findRequiredViewAsType(source, R.id.clean_cache_view, "field 'cleanCacheView'", LinearLayout.class);
    target.donateView = Utils.findRequiredViewAsType(source, R.id.donate_view, "field 'donateView'", LinearLayout.class);
    target.feedbackView = Utils.findRequiredViewAsType(source, R.id.feedback_view, "field 'feedbackView'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.adManagerView = Utils.findRequiredViewAsType(source, R.id.gdtad_manager_view, "field 'adManagerView'", LinearLayout.class);
    target.video_ad_view = Utils.findRequiredViewAsType(source, R.id.video_ad_view, "field 'video_ad_view'", LinearLayout.class);
    target.ll_privacy_protocol = Utils.findRequiredViewAsType(source, R.id.ll_privacy_protocol, "field 'll_privacy_protocol'", LinearLayout.class);
    target.ll_dark_mode = Utils.findRequiredViewAsType(source, R.id.ll_dark_mode, "field 'll_dark_mode'", LinearLayout.class);
    // findRequiredView still throws when the id is absent, but no cast is needed because the field
    // accepts any View.
    target.statusBarView = Utils.findRequiredView(source, R.id.statusBarView, "field 'statusBarView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSettingActivity target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means this binding stops referencing the activity before its fields
    // are nulled.
    this.target = null;

    target.mToolbar = null;
    target.filePathView = null;
    target.comicSettingView = null;
    target.backupSettingView = null;
    target.tvCacheSize = null;
    target.cleanCacheView = null;
    target.donateView = null;
    target.feedbackView = null;
    target.refreshLayout = null;
    target.adManagerView = null;
    target.video_ad_view = null;
    target.ll_privacy_protocol = null;
    target.ll_dark_mode = null;
    target.statusBarView = null;
  }
}
