/*
 * Runs the app's start in a Robolectric test and prints every visible, non-empty text of the
 * consent prompt and then of the home screen. It reuses StartTest's helpers for launch, prompt
 * lookup, permission grant and tab titles, so it follows the same path as those tests but asserts
 * nothing.
 */
package com.zenvetix.cospa;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvetix.cospa.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (README: "Start the app"): the manifest's Application, the launcher
 * activity, consent, the storage permission and the home screen, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void start() {
        SplashActivity splash = StartTest.launch();
        Dialog prompt = StartTest.prompt();
        // On a start where no prompt is showing, the click is skipped and the permission step runs
        // at once.
        if (prompt != null) {
            print("privacy prompt", prompt.getWindow().getDecorView());
            StartTest.withText(prompt.getWindow().getDecorView(), "同意并继续").performClick();
        }
        HomeActivity home = StartTest.grantAndWait(splash);
        print(home.getClass().getSimpleName() + " tabs " + StartTest.tabs(home), home.getWindow().getDecorView());
    }

    static void print(String title, View root) {
        StringBuilder out = new StringBuilder("== " + title + "\n");
        texts(root, out);
        System.out.println(out);
    }

    static void texts(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so the walk stops here and prints none of its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
