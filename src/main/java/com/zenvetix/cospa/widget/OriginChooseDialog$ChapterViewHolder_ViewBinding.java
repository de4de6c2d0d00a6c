/*
 * Binds the four view fields of an origin-list row holder to child views of the row and releases
 * them again. The constructor looks each id up under the source view, casts it to the field's type
 * and stores it on the target. `unbind` can run once per binding; it drops the target and nulls
 * every bound field.
 */
package com.zenvetix.cospa.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class OriginChooseDialog$ChapterViewHolder_ViewBinding implements Unbinder {
    private OriginChooseDialog.ChapterViewHolder target;

    @UiThread
    public OriginChooseDialog$ChapterViewHolder_ViewBinding(OriginChooseDialog.ChapterViewHolder target, View source) {
        this.target = target;

        // ButterKnife's required lookup throws if the id is absent or the view has another type,
        // so a row layout missing any of these four ids fails here.
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", ImageView.class);
        target.tvOriginName = Utils.findRequiredViewAsType(source, R.id.tv_origin_name, "field 'tvOriginName'", TextView.class);
        target.tvLastChapter = Utils.findRequiredViewAsType(source, R.id.tv_lastChapter_name, "field 'tvLastChapter'", TextView.class);
        target.llOrigin = Utils.findRequiredViewAsType(source, R.id.ll_origin, "field 'llOrigin'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OriginChooseDialog.ChapterViewHolder target = this.target;
        // Because `target` is nulled below, a second `unbind` call always reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkbox = null;
        target.tvOriginName = null;
        target.tvLastChapter = null;
        target.llOrigin = null;
    }
}
