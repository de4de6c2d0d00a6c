/*
 * Passes both constructors to the library FastScroller and adds SectionIndexer, which lets
 * adapters give section labels as CharSequence instead of String.
 */
package com.zenvetix.cospa.widget.scroller;

import android.content.Context;
import android.util.AttributeSet;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

/**
 * Fast-scroll bar for a RecyclerView (setRecyclerView); while dragging it shows the section text
 * of an adapter that implements {@link SectionIndexer}.
 */
public class FastScroller extends com.futuremind.recyclerviewfastscroll.FastScroller {

    public FastScroller(Context context) {
        super(context);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SectionIndexer extends SectionTitleProvider {
        CharSequence getSectionText(int position);

        /**
         * Bridges to the library's String-based SectionTitleProvider: the text is converted with
         * toString, and null stays null.
         */
        @Override
        default String getSectionTitle(int position) {
            CharSequence text = getSectionText(position);
            return text == null ? null : text.toString();
        }
    }
}
