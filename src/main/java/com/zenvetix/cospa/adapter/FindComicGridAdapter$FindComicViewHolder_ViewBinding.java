/*
 * Looks up the four views of a grid tile by id and stores each, cast to its expected type, in the
 * matching field of a FindComicGridAdapter.FindComicViewHolder. unbind nulls those fields and the
 * holder reference, and a second unbind throws IllegalStateException.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.RoundImageView;

public class FindComicGridAdapter$FindComicViewHolder_ViewBinding implements Unbinder {

    private FindComicGridAdapter.FindComicViewHolder target;

    @UiThread
    public FindComicGridAdapter$FindComicViewHolder_ViewBinding(FindComicGridAdapter.FindComicViewHolder target,View source){
        this.target = target;
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'",
            RoundImageView.class);
        target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'tvOrigin'",
            TextView.class);
        // The name view must be an AppCompatTextView to match the holder's field type; a plain
        // TextView at this id makes the lookup throw.
        target.tvComicName = Utils.findRequiredViewAsType(source, R.id.tv_comic_name,
            "field 'tvComicName'", AppCompatTextView.class);
        target.tvLastChapter = Utils.findRequiredViewAsType(source, R.id.tv_lastChapter, "field 'tvLastChapter'",
            TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        FindComicGridAdapter.FindComicViewHolder target = this.target;
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so a repeated call hits the check above.
        this.target = null;

        target.ivCover = null;
        target.tvOrigin = null;
        target.tvComicName = null;
        target.tvLastChapter = null;

    }
}
