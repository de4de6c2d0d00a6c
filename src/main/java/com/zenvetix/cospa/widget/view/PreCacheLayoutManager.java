/*
 * A LinearLayoutManager that always asks for extra layout space equal to the display height.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager of the reader lists. Pages beyond the screen are laid out (and so loaded) ahead of
 * time: getExtraLayoutSpace gives that extra room, one screen by default.
 */
public class PreCacheLayoutManager extends LinearLayoutManager {
    private final int screenSize;

    public PreCacheLayoutManager(Context context) {
        super(context);
        // Read once at construction, so the extra room stays the same whatever the layout state
        // and even if the display rotates later.
        screenSize = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getExtraLayoutSpace(RecyclerView.State state) {
        return screenSize;
    }
}
