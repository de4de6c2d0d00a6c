/*
 * ButterKnife binding for OptionsMenuDialog. The constructor looks up each of the eight annotated
 * views by id under a root view and assigns them to the dialog's fields; unbind sets those fields
 * and the target to null.
 */
package com.zenvetix.cospa.widget.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class OptionsMenuDialog_ViewBinding implements Unbinder {
    private OptionsMenuDialog target;

    @UiThread
    public OptionsMenuDialog_ViewBinding(OptionsMenuDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OptionsMenuDialog_ViewBinding(OptionsMenuDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has a
        // different type. The quoted field name appears in that error.
        target.tvComicName = Utils.findRequiredViewAsType(source, R.id.tv_comic_name, "field 'tvComicName'", TextView.class);
        target.ivModeImage = Utils.findRequiredViewAsType(source, R.id.iv_mode_image, "field 'ivModeImage'", ImageView.class);
        target.tvClearShelf = Utils.findRequiredViewAsType(source, R.id.tv_clear_shelf, "field 'tvClearShelf'", LinearLayout.class);
        target.tvChangeSource = Utils.findRequiredViewAsType(source, R.id.tv_change_source, "field 'tvChangeSource'", LinearLayout.class);
        target.tvDownloadComic = Utils.findRequiredViewAsType(source, R.id.tv_download_comic, "field 'tvDownloadComic'", LinearLayout.class);
        target.tvDeleteComic = Utils.findRequiredViewAsType(source, R.id.tv_delete_comic, "field 'tvDeleteComic'", LinearLayout.class);
        target.tvManagerComic = Utils.findRequiredViewAsType(source, R.id.tv_manager_comic, "field 'tvManagerComic'", LinearLayout.class);
        target.tvMoveComic = Utils.findRequiredViewAsType(source, R.id.tv_move_comic, "field 'tvMoveComic'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OptionsMenuDialog target = this.target;
        // A second unbind finds the target already null and throws instead of silently clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvComicName = null;
        target.ivModeImage = null;
        target.tvClearShelf = null;
        target.tvChangeSource = null;
        target.tvDownloadComic = null;
        target.tvDeleteComic = null;
        target.tvManagerComic = null;
        target.tvMoveComic = null;
    }
}
