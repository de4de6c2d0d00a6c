/*
 * Finds the source-name text, the row layout and the selection-line image of a left-list row by id
 * and stores them in the matching fields of a FindComicLeftAdapter.ChapterViewHolder. unbind nulls
 * them once, and it throws if called again after its holder reference is cleared.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class FindComicLeftAdapter$ChapterViewHolder_ViewBinding implements Unbinder {

    private FindComicLeftAdapter.ChapterViewHolder target;
    @UiThread
    public FindComicLeftAdapter$ChapterViewHolder_ViewBinding(FindComicLeftAdapter.ChapterViewHolder target,View source){
        this.target = target;
        target.parentName = Utils.findRequiredViewAsType(source, R.id.tv_source_name,
            "field 'parentName'", TextView.class);
        // findLeft must be a LinearLayout, because the adapter sets its background colour and
        // click listener.
        target.findLeft = Utils.findRequiredViewAsType(source,R.id.find_left,
            "field 'findLeft'",LinearLayout.class);
        target.selectLine= Utils.findRequiredViewAsType(source, R.id.select_line,
            "field 'selectLine'",ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FindComicLeftAdapter.ChapterViewHolder target = this.target;
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.parentName = null;
        target.findLeft = null;
        target.selectLine = null;

    }
}
