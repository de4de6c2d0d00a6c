/*
 * Looks up the five views of a search-result row by id and stores each, cast to its expected type,
 * in the matching public field of a FindComicDetailAdapter.ComicDetailViewHolder. The constructor
 * fills the holder's fields once. unbind then nulls them and drops the holder reference, so a
 * second unbind throws IllegalStateException.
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

public class FindComicDetailAdapter$ComicDetailViewHolder_ViewBinding implements Unbinder {

    private FindComicDetailAdapter.ComicDetailViewHolder target;

    @UiThread
    public FindComicDetailAdapter$ComicDetailViewHolder_ViewBinding(FindComicDetailAdapter.ComicDetailViewHolder target, View source){
        this.target = target;
        // Each lookup throws if the id is missing under source or the view found is not of the
        // given class, and the quoted field name goes into that error message.
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'",
            RoundImageView.class);
        target.tvOrigin = Utils.findRequiredViewAsType(source, R.id.tv_origin, "field 'tvOrigin'",
            TextView.class);
        target.tvComicName = Utils.findRequiredViewAsType(source, R.id.tv_comic_name,
            "field 'tvComicName'", MarqueTextView.class);
        target.tvLastChapter = Utils.findRequiredViewAsType(source, R.id.tv_lastChapter, "field 'tvLastChapter'",
            TextView.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'",
            TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        FindComicDetailAdapter.ComicDetailViewHolder target = this.target;
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are nulled, so any later call trips the check
        // above.
        this.target = null;

        target.ivCover = null;
        target.tvOrigin = null;
        target.tvComicName = null;
        target.tvLastChapter = null;
        target.tvSearch = null;

    }
}
