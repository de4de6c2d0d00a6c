package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.BadgeView;
import com.zenvetix.cospa.widget.view.RoundImageView;

/**
 * Assigns each annotated field of ComicViewHolder from the item view; every lookup is required, so
 * a missing id or wrong view type fails at bind time.
 */
public class ComicShelfGridAdapter$ComicViewHolder_ViewBinding implements Unbinder {
    private ComicShelfGridAdapter.ComicViewHolder target;

    @UiThread
    public ComicShelfGridAdapter$ComicViewHolder_ViewBinding(ComicShelfGridAdapter.ComicViewHolder target, View source) {
        this.target = target;

        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", RoundImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_item_root_view, "field 'mRootView'", RelativeLayout.class);
        target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'tvOrigin'", TextView.class);
        target.unRead = Utils.findRequiredViewAsType(source, R.id.bv_unread, "field 'unRead'", BadgeView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.mIndicatorView, "field 'loadingView'", AVLoadingIndicatorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is nulled first, so a second unbind throws instead of silently clearing
        // again.
        ComicShelfGridAdapter.ComicViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the holder's references to the views once bindings are
        // released.
        target.ivCover = null;
        target.tvName = null;
        target.tvTitle = null;
        target.mRootView = null;
        target.tvOrigin = null;
        target.unRead = null;
        target.loadingView = null;
    }
}
