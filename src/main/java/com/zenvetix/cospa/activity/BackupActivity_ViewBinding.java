/*
 * Binds BackupActivity's views by id, wires the two local backup buttons to onSaveComicClick and
 * onRestoreComicClick, and clears everything in unbind. The two-argument constructor does the
 * work, while the one-argument form searches from the window's decor view. The click views are
 * kept in fields so unbind can detach their listeners.
 */
package com.zenvetix.cospa.activity;

import butterknife.internal.DebouncingOnClickListener;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.CheckBoxPreference;
import com.zenvetix.cospa.widget.view.Option;

public class BackupActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BackupActivity target;

  private View saveComicView;

  private View restoreComicView;

  @UiThread
  public BackupActivity_ViewBinding(BackupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackupActivity_ViewBinding(final BackupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when an id is missing or has the wrong type, and the quoted
    // field name appears in the error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.mSaveComicAuto = Utils.findRequiredViewAsType(source, R.id.backup_save_comic_auto, "field 'mSaveComicAuto'", CheckBoxPreference.class);
    target.tvWebdavUrl = Utils.findRequiredViewAsType(source, R.id.tv_webdav_url, "field 'tvWebdavUrl'", Option.class);
    target.tvWebdavAcccount = Utils.findRequiredViewAsType(source, R.id.tv_webdav_acccount, "field 'tvWebdavAcccount'", Option.class);
    target.tvWebdavPassword = Utils.findRequiredViewAsType(source, R.id.tv_webdav_password, "field 'tvWebdavPassword'", Option.class);
    target.tvWebdavRestore = Utils.findRequiredViewAsType(source, R.id.tv_webdav_restore, "field 'tvWebdavRestore'", Option.class);
    target.tvWebdavStep = Utils.findRequiredViewAsType(source, R.id.tv_webdav_step, "field 'tvWebdavStep'", Option.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.backup_save_comic, "method 'onSaveComicClick'");
    saveComicView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous click is
    // re-enabled, so a quick double tap starts one save or restore.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveComicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backup_restore_comic, "method 'onRestoreComicClick'");
    restoreComicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestoreComicClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupActivity target = this.target;
    // Unbinding is allowed only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSaveComicAuto = null;
    target.tvWebdavUrl = null;
    target.tvWebdavAcccount = null;
    target.tvWebdavPassword = null;
    target.tvWebdavRestore = null;
    target.tvWebdavStep = null;
    target.refreshLayout = null;

    // Removing the listeners stops the views from calling back into the activity after unbind.
    saveComicView.setOnClickListener(null);
    saveComicView = null;
    restoreComicView.setOnClickListener(null);
    restoreComicView = null;
  }
}
