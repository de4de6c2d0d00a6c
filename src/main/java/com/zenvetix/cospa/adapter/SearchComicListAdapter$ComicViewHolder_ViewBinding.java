/*
 * Binds the five views of a comic search row to the public fields of
 * SearchComicListAdapter.ComicViewHolder and releases them later. The constructor looks up each
 * view by id under the source view, typed to the field's class, and unbind clears the stored
 * target and then every field.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.MarqueTextView;
import com.zenvetix.cospa.widget.view.RoundImageView;

public class SearchComicListAdapter$ComicViewHolder_ViewBinding implements Unbinder {
    private SearchComicListAdapter.ComicViewHolder target;

    @UiThread
    public SearchComicListAdapter$ComicViewHolder_ViewBinding(SearchComicListAdapter.ComicViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field in the quoted text, if the id is missing or the
        // view has a different class, so the row layout must hold all five ids.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", RoundImageView.class);
        target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'tvOrigin'", TextView.class);
        target.tvComicName = Utils.findRequiredViewAsType(source, R.id.tv_comic_name, "field 'tvComicName'", MarqueTextView.class);
        target.tvLastChapter = Utils.findRequiredViewAsType(source, R.id.tv_lastChapter, "field 'tvLastChapter'", TextView.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchComicListAdapter.ComicViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped first, so a second unbind call fails at the check above.
        this.target = null;

        target.ivCover = null;
        target.tvOrigin = null;
        target.tvComicName = null;
        target.tvLastChapter = null;
        target.tvSearch = null;
    }
}
