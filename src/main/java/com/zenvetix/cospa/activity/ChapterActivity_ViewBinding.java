/*
 * Finds the chapter screen's toolbar, list, download label, refresh layout and shadow container in
 * a view tree, stores each one in an activity field, and sets those fields back to null on unbind.
 * Every lookup is required, so the layout must contain all five ids before this object is built,
 * and unbind may run only once per instance.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.ShadowLayout;

public class ChapterActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until the first unbind; null after that means the
   * bindings are cleared.
   */
  private ChapterActivity target;

  @UiThread
  public ChapterActivity_ViewBinding(ChapterActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChapterActivity_ViewBinding(ChapterActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.tvDonwloadChapter = Utils.findRequiredViewAsType(source, R.id.tv_download_chapter, "field 'tvDonwloadChapter'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.mShadowLayout, "field 'mShadowLayout'", ShadowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterActivity target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.tvDonwloadChapter = null;
    target.refreshLayout = null;
    target.mShadowLayout = null;
  }
}
