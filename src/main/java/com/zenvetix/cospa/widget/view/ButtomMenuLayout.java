/*
 * Wraps the reader menu's child views and changes them only through id lookups: the toolbar's
 * title and subtitle, the chapter buttons' visibility and the save text's visibility. Each lookup
 * tolerates a missing view, so calls made before the children exist, or on a layout without them,
 * do nothing.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.zenvetix.cospa.R;

/**
 * The reader's menu overlay (top bar and bottom menu, its children in the layout). It starts hidden
 * and is shown or hidden through its visibility. The top bar's toolbar (id toolbar) shows the comic
 * name and, where enabled, the chapter's url; the chapter buttons and the "add to shelf" text are
 * shown only for readers that have them.
 */
public class ButtomMenuLayout extends FrameLayout {
    /**
     * Set by initChapterUrl; while false, updateChapterUrl always clears the subtitle.
     */
    private boolean showChapterUrl;

    public ButtomMenuLayout(Context context) {
        this(context, null);
    }

    public ButtomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /** Shows the comic name. */
    public void initData(String name) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(name);
        }
    }

    /**
     * Turning it off clears any subtitle already shown; turning it on shows nothing until the next
     * updateChapterUrl.
     */
    public void initChapterUrl(boolean show) {
        showChapterUrl = show;
        if (!show) {
            updateChapterUrl(null);
        }
    }

    public void initSkipChapter(boolean show) {
        setShown(R.id.preChapter, show);
        setShown(R.id.nextChapter, show);
    }

    public void initSaveBookText(boolean show) {
        // Only hides; passing true leaves the text as the layout declared it.
        if (!show) {
            setShown(R.id.tv_save_book, false);
        }
    }

    public void updateChapterUrl(String url) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setSubtitle(showChapterUrl ? url : null);
        }
    }

    private void setShown(int id, boolean show) {
        View view = findViewById(id);
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden views leave no gap.
            view.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
