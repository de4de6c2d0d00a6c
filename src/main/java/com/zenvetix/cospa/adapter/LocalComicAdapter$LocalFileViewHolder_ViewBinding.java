/*
 * Looks up the icon, name and path views of LocalComicAdapter.LocalFileViewHolder by resource id,
 * assigning them to the holder given to the constructor. unbind sets those fields back to null,
 * and a second unbind throws because the stored target is already gone.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class LocalComicAdapter$LocalFileViewHolder_ViewBinding implements Unbinder {
    private LocalComicAdapter.LocalFileViewHolder target;

    @UiThread
    public LocalComicAdapter$LocalFileViewHolder_ViewBinding(LocalComicAdapter.LocalFileViewHolder target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent or the view is not an AppCompat view of
        // the requested type.
        target.ivFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_file_icon, "field 'ivFileIcon'", AppCompatImageView.class);
        target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", AppCompatTextView.class);
        target.tvFilePath = Utils.findRequiredViewAsType(source, R.id.tv_file_path, "field 'tvFilePath'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalComicAdapter.LocalFileViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what lets a repeated unbind be detected above.
        this.target = null;

        target.ivFileIcon = null;
        target.tvFileName = null;
        target.tvFilePath = null;
    }
}
