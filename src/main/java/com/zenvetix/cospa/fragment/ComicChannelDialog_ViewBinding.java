/*
 * Connects the dialog's channelView field to the R.id.channelView view found under a source view,
 * and sets that field back to null on unbind.
 */
package com.zenvetix.cospa.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cheng.channel.ChannelView;
import com.zenvetix.cospa.R;

public class ComicChannelDialog_ViewBinding implements Unbinder {
  private ComicChannelDialog target;

  @UiThread
  public ComicChannelDialog_ViewBinding(ComicChannelDialog target) {
    // Without an explicit source, the dialog window's decor view is used as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComicChannelDialog_ViewBinding(ComicChannelDialog target, View source) {
    this.target = target;

    target.channelView = Utils.findRequiredViewAsType(source, R.id.channelView, "field 'channelView'", ChannelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicChannelDialog target = this.target;
    // A second unbind on the same instance throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channelView = null;
  }
}
