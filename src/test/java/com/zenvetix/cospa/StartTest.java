/*
 * Drives the app from the launcher intent through the consent prompt, the storage permission
 * request and the splash delay to the home screen, then checks the tabs, the policy link and cache
 * cleanup when home is left. The static helpers are shared with other tests and must run in order:
 * launch, prompt, a click on the consent button, then grantAndWait or startHome. Views are found
 * by walking a decor view depth-first for a visible text match, because the tests hold only the
 * dialog or activity.
 */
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
import android.os.Looper;
import android.support.v4.PreferenceHelper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenvetix.cospa.activity.ComicSettingActivity;
import com.zenvetix.cospa.activity.HomeActivity;
import com.zenvetix.cospa.activity.WebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app's own start, from the launcher to the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Both storage permissions, in one order for the grant and the simulated result; the result
     * array passed with them has one entry for each.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the launcher activity as the launcher does. */
    static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // setup() runs create, start, post-create, resume and visible, so by the time it returns
        // the splash has already shown its prompt or made its request.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The privacy prompt, while it shows. */
    static Dialog prompt() {
        // getLatestDialog can return a dialog that was already dismissed, so only a showing one
        // counts; null means no prompt on this start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Grants the storage permission the splash asked for, waits out the splash, opens what it started. */
    static HomeActivity grantAndWait(SplashActivity splash) {
        return startHome(splash).get();
    }

    static ActivityController<HomeActivity> startHome(SplashActivity splash) {
        // The grant is made on the application shadow first, so any permission check the splash
        // makes later finds both permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The result is delivered only when the splash actually asked; 1024 is the request code
        // the first test expects the splash to use.
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            splash.onRequestPermissionsResult(1024, STORAGE,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        // Advances the main looper by one second so the splash's delayed start of the next screen
        // runs; a delay longer than this would leave next null and fail on getComponent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Returns the controller rather than the activity, so a caller can destroy home later, as
        // the cache test does.
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    static List<String> tabs(HomeActivity home) {
        SlidingTabLayout tabLayout = home.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // Titles are read from the tab layout's own title views, in tab order, so the list matches
        // what is displayed.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTitleView(i).getText().toString());
        }
        return titles;
    }

    /** The visible view under root whose text is text. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of the CharSequence, so spanned text still
        // matches; the first match in depth-first order wins.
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
        // The prompt must hold a view whose text is exactly this string; a partial match does not
        // count.
        assertTrue(withText(dialog.getWindow().getDecorView(), "隐私政策") != null);
        withText(dialog.getWindow().getDecorView(), "同意并继续").performClick();
        assertFalse(dialog.isShowing());
        // Accepting consent is what triggers the storage request, and it uses request code 1024.
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        HomeActivity home = grantAndWait(splash);
        assertEquals(Arrays.asList("书架", "推荐", "历史", "本地"), tabs(home));

        SplashActivity second = launch();
        // null, because the consent given on the first launch persists within this test;
        // TestCartoonApplication clears preferences only when a new application starts.
        assertEquals(null, prompt());
        grantAndWait(second);
    }

    @Test
    public void hidingATabInComicSettingsRebuildsHomeWithoutIt() {
        // Toggling the switch makes the settings screen start a new home, which is built here from
        // the recorded intent.
        Activity settings = SettingsTest.open(SettingsTest.settings(), R.id.comic_setting_view, ComicSettingActivity.class);
        settings.findViewById(R.id.switch_hide_history).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(Arrays.asList("书架", "推荐", "本地"), tabs(home));
    }

    @Test
    public void privacyLinkInThePromptOpensThePolicyPage() throws Exception {
        launch();
        TextView content = withSpan(prompt().getWindow().getDecorView());
        Spanned text = (Spanned) content.getText();
        // Calls onClick of the first link span directly instead of going through a touch on the
        // text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("隐私政策", web.getSupportActionBar().getTitle());
        assertEquals("file:///android_asset/yszc.html", shadowOf(web.webView).getLastLoadedUrl());
        // AssetManager.open throws when the asset is missing, so this checks that the page the
        // WebView loads is packaged.
        web.getAssets().open("yszc.html").close();
    }

    @Test
    public void leavingHomeClearsTheCachesOnlyWhileItsSwitchIsOn() throws Exception {
        SplashActivity splash = launch();
        withText(prompt().getWindow().getDecorView(), "同意并继续").performClick();
        ActivityController<HomeActivity> home = startHome(splash);
        File cached = new File(splash.getFilesDir(), "page.jpg");
        // createNewFile returns false if the file already exists, so this also checks that the
        // file is new.
        assertTrue(cached.createNewFile());
        home.destroy();
        // Runs whatever destroy posted, so any cleanup with the switch off has had its chance
        // before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cached.exists());

        // Turns the switch on in the same preference store the app reads, under the key it uses.
        PreferenceHelper.getInstance(splash).putBoolean("EXIT_APP_CLEAN_CACHE_KEY", true);
        // A fresh home is built without an intent and destroyed at once; the clean finishes only
        // after this returns, hence the wait for its toast.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        SettingsTest.waitFor(() -> "清除缓存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    /** The text under root that holds a link. */
    static TextView withSpan(View root) {
        // Unlike withText, visibility is not checked here, and the first TextView holding any
        // ClickableSpan wins.
        if (root instanceof TextView && ((TextView) root).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) root).getText();
            if (text.getSpans(0, text.length(), ClickableSpan.class).length > 0) {
                return (TextView) root;
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withSpan(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
