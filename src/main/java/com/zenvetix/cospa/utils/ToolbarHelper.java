/*
 * Installs a Toolbar as the activity's action bar and shows the up arrow. The two-argument form
 * clears the title; the three-argument form calls it first and then sets its own title, so that
 * title is the one that stays.
 */
package com.zenvetix.cospa.utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Makes a screen's toolbar its action bar with an up arrow (the screens finish on
 * android.R.id.home), optionally with a title.
 */
public class ToolbarHelper {

    public static void setupToolbar(AppCompatActivity activity, Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.setTitle("");
    }

    public static void setupToolbar(AppCompatActivity activity, Toolbar toolbar, String title) {
        setupToolbar(activity, toolbar);
        activity.getSupportActionBar().setTitle(title);
    }
}
