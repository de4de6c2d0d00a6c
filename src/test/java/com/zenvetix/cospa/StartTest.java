package com.zenvetix.cospa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenvetix.cospa.activity.ComicSettingActivity;
import com.zenvetix.cospa.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J01 and J03: the app's own start, from the launcher to the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the launcher activity as the launcher does. */
    static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The privacy prompt, while it shows. */
    static Dialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Grants the storage permission the splash asked for, waits out the splash, opens what it started. */
    static HomeActivity grantAndWait(SplashActivity splash) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            splash.onRequestPermissionsResult(1024, STORAGE,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    static List<String> tabs(HomeActivity home) {
        SlidingTabLayout tabLayout = home.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTitleView(i).getText().toString());
        }
        return titles;
    }

    /** The visible view under root whose text is text. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void firstStartAsksConsentThenPermissionThenHome_secondStartSkipsPrompt() {
        SplashActivity splash = launch();
        Dialog dialog = prompt();
        assertTrue(withText(dialog.getWindow().getDecorView(), "隐私政策") != null);
        withText(dialog.getWindow().getDecorView(), "同意并继续").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        HomeActivity home = grantAndWait(splash);
        assertEquals(Arrays.asList("书架", "推荐", "历史", "本地"), tabs(home));

        SplashActivity second = launch();
        assertEquals(null, prompt());
        grantAndWait(second);
    }

    @Test
    public void hidingATabInComicSettingsRebuildsHomeWithoutIt() {
        SplashActivity splash = launch();
        withText(prompt().getWindow().getDecorView(), "同意并继续").performClick();
        grantAndWait(splash);
        Activity settings = Robolectric.buildActivity(ComicSettingActivity.class).setup().get();
        settings.findViewById(R.id.switch_hide_history).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(Arrays.asList("书架", "推荐", "本地"), tabs(home));
    }
}
