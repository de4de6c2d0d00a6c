/*
 * Butter Knife binding for ChannelEditDialog. The constructors look up the toolbar and the channel
 * view by id under the given root and assign them to the activity's fields. unbind clears those
 * fields and can run only once.
 */
package com.zenvetix.cospa.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cheng.channel.ChannelView;
import com.zenvetix.cospa.R;

public class ChannelEditDialog_ViewBinding implements Unbinder {

    private ChannelEditDialog target;

    @UiThread
    public ChannelEditDialog_ViewBinding(ChannelEditDialog target) {
        // Uses the window's decor view as the root, so both ids must be in the activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChannelEditDialog_ViewBinding(ChannelEditDialog target, View source) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
        target.channelView = Utils.findRequiredViewAsType(source, R.id.channelView, "field 'channelView'", ChannelView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChannelEditDialog target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mToolbar = null;
        target.channelView = null;
    }
}
