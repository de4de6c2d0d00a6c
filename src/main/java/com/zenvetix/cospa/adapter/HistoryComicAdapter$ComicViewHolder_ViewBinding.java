/*
 * Looks up the six view fields of HistoryComicAdapter.ComicViewHolder in a row's view tree by
 * resource id, casts each one to its declared type, and clears them again in unbind. The
 * constructor stores the holder as the target, and unbind uses that stored target. A second unbind
 * finds the target already null and throws IllegalStateException.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.MarqueTextView;
import com.zenvetix.cospa.widget.view.RoundImageView;

public class HistoryComicAdapter$ComicViewHolder_ViewBinding implements Unbinder {
    private HistoryComicAdapter.ComicViewHolder target;

    @UiThread
    public HistoryComicAdapter$ComicViewHolder_ViewBinding(HistoryComicAdapter.ComicViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from the view tree or the view has
        // another type, and the quoted field name appears in that error. As a result, a layout
        // without one of these ids fails when the holder is created, not later during binding.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", RoundImageView.class);
        target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'tvOrigin'", TextView.class);
        target.tvComicName = Utils.findRequiredViewAsType(source, R.id.tv_comic_name, "field 'tvComicName'", MarqueTextView.class);
        target.tvLastChapter = Utils.findRequiredViewAsType(source, R.id.tv_lastChapter, "field 'tvLastChapter'", TextView.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryComicAdapter.ComicViewHolder target = this.target;
        // Because the target is nulled before the fields are cleared, only the first unbind call
        // reaches the field assignments.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
        target.tvOrigin = null;
        target.tvComicName = null;
        target.tvLastChapter = null;
        target.tvSearch = null;
        target.checkbox = null;
    }
}
