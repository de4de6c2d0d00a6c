/*
 * Tests the settings screens reached from Home's options menu, and supplies helpers used by other
 * tests: home runs the app from splash with storage mounted, next builds whichever activity was
 * just started, and waitFor polls the main looper against real time. Each test walks from settings
 * to a subscreen with open, acts on its views or on the latest dialog, then checks both the stored
 * preference through prefs and what the screen shows. The night mode set in AppCompatDelegate
 * stays in effect for the whole process, so dayMode resets it after every test.
 */
package com.zenvetix.cospa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.PreferenceHelper;
import android.support.v4.jq;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.zenvetix.cospa.activity.AppFileActivity;
import com.zenvetix.cospa.activity.AppSettingActivity;
import com.zenvetix.cospa.activity.ComicSettingActivity;
import com.zenvetix.cospa.activity.FeedbackActivity;
import com.zenvetix.cospa.activity.HomeActivity;
import com.zenvetix.cospa.activity.ThemeConfigActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screens, opened from Home's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The app's start on a device with mounted shared storage, up to Home. */
    public static HomeActivity home() {
        // Shared storage is mounted and an external dir is added before launch, so the app finds
        // storage when it starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        SplashActivity splash = StartTest.launch();
        Dialog prompt = StartTest.prompt();
        // The first-run prompt may be absent, so it is only accepted when it is shown. The splash
        // is then handed to StartTest.grantAndWait, which returns Home.
        if (prompt != null) {
            StartTest.withText(prompt.getWindow().getDecorView(), "同意并继续").performClick();
        }
        return StartTest.grantAndWait(splash);
    }

    /** Home's menu item "设置". */
    static AppSettingActivity settings() {
        HomeActivity home = home();
        // The menu handler is called directly with a RoboMenuItem carrying the id, so no menu is
        // inflated.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
        return next(home, AppSettingActivity.class);
    }

    static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        return next(from, screen);
    }

    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each started screen can be taken only
        // once, and a null here fails on getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the same intent, so it receives the extras it was started with.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until done (background work of Rx io threads included), 10 s at most. */
    public static void waitFor(BooleanSupplier done) {
        // The limit is 10 seconds of wall-clock time, measured outside the looper's own clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle runs only the main-thread tasks that are due now; it does not move the looper
            // clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The sleep gives real time to the background threads between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure, because the method declares no
                // checked exceptions.
                throw new AssertionError(e);
            }
        }
    }

    static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void dayMode() {
        // Resets the night mode so a test that turns it on does not change the next one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void clearCacheEmptiesTheCacheFoldersAndShowsTheNewSize() throws Exception {
        // An activity that is never set up, used only for its cache and files directories.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        for (File dir : new File[]{app.getExternalCacheDir(), app.getFilesDir()}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "cached.bin"))) {
                // 2048 bytes in each folder, so the size label cannot start at "0 B".
                out.write(new byte[2048]);
            }
        }
        AppSettingActivity settings = settings();
        assertNull(StartTest.withText(settings.getWindow().getDecorView(), "Cospa"));
        TextView size = settings.findViewById(R.id.tv_cache_size);
        assertNotEquals("0 B", size.getText().toString());
        settings.findViewById(R.id.clean_cache_view).performClick();
        // The clear finishes off the main thread; its toast marks the end, after which the label
        // and both folders must be empty.
        waitFor(() -> "清除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0 B", size.getText().toString());
        assertEquals(0, app.getExternalCacheDir().list().length);
        assertEquals(0, app.getFilesDir().list().length);
    }

    @Test
    public void adsAreTurnedOffAfterTwoConfirmationsAndOnAfterOne() {
        AppSettingActivity settings = settings();
        settings.findViewById(R.id.gdtad_manager_view).performClick();
        // Turning ads off takes two confirmations and turning them on takes one. Each read uses
        // the opposite default, so a key that was never written fails.
        clickInLatestDialog("关闭广告");
        clickInLatestDialog("关闭");
        assertFalse(prefs().getBoolean("show_gdt_ad_key", true));
        settings.findViewById(R.id.gdtad_manager_view).performClick();
        clickInLatestDialog("开启广告");
        assertTrue(prefs().getBoolean("show_gdt_ad_key", false));
    }

    static void clickInLatestDialog(String text) {
        // Idling first lets the dialog posted by the previous click show before its button is
        // searched for.
        shadowOf(Looper.getMainLooper()).idle();
        View button = StartTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        button.performClick();
    }

    @Test
    public void darkModeIsStoredAndApplied() {
        ThemeConfigActivity theme = open(settings(), R.id.ll_dark_mode, ThemeConfigActivity.class);
        ((Switch) theme.findViewById(R.id.switch_night_theme)).performClick();
        assertTrue(prefs().getBoolean("nightTheme", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // A freshly built activity must resolve R.color.white to the asserted value, so new
        // screens pick up the night resources.
        Activity next = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals(0xFF121212, ContextCompat.getColor(next, R.color.white));

        ((Switch) theme.findViewById(R.id.switch_system_mode)).performClick();
        assertTrue(prefs().getBoolean("systemMode", false));
        // Once the system mode is on, the manual night switch is disabled.
        assertFalse(theme.findViewById(R.id.switch_night_theme).isEnabled());
    }

    @Test
    public void feedbackIsSentWithAChosenApp() {
        FeedbackActivity feedback = open(settings(), R.id.feedback_view, FeedbackActivity.class);
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        // Empty text is rejected with a toast before anything is started.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("翻页卡顿");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        // The message goes out inside a chooser, with the send intent carried as EXTRA_INTENT and
        // the typed text as its EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("翻页卡顿", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadFolderIsPickedAndReset() {
        // A "Comics" folder is created under jq.native__2, the path the screen is expected to show
        // before anything is picked.
        File comics = new File(jq.native__2, "Comics");
        comics.mkdirs();
        AppFileActivity files = open(settings(), R.id.file_path_view, AppFileActivity.class);
        TextView path = files.findViewById(R.id.tv_download_path);
        assertEquals(jq.native__2, path.getText().toString());

        files.findViewById(R.id.download_path_view).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows in the picker are the folder name followed by "/"; the one that matches is
            // clicked.
            if ("Comics/".equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
            }
        }
        StartTest.withText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals(comics.getAbsolutePath(), prefs().getString("CUSTOM_DOWNLOAD_PATH_KEY", ""));
        assertEquals(comics.getAbsolutePath(), path.getText().toString());
        CartoonApplication application = (CartoonApplication) RuntimeEnvironment.getApplication();
        // Re-initialising the download folder must pick up the stored custom path.
        application.initDownloadFolder();
        assertEquals(comics.getAbsolutePath(), application.getDownloadFolder().final__2().getPath());

        files.findViewById(R.id.download_path_view).performClick();
        StartTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恢复默认路径").performClick();
        // The default "x" makes this fail if the key was removed, so resetting must store the
        // empty string.
        assertEquals("", prefs().getString("CUSTOM_DOWNLOAD_PATH_KEY", "x"));
        assertEquals(jq.native__2, path.getText().toString());
    }

    @Test
    public void comicSettingSwitchesAndThreadPickersAreStoredAndShownAgain() {
        // Parallel to keys: the switch at index i is stored under keys[i].
        int[] ids = {R.id.switch_to_detail, R.id.switch_swipe_back, R.id.switch_notch, R.id.switch_reader_paging,
                R.id.switch_paging_reverse, R.id.switch_white_edge, R.id.switch_find_sort, R.id.switch_show_all_find,
                R.id.switch_quick_page, R.id.switch_double_click_zoom, R.id.switch_join_shelf_tip,
                R.id.switch_original_image, R.id.switch_find_show_mode, R.id.switch_auto_refresh_comic,
                R.id.switch_file_browser, R.id.switch_exit_clean_cache, R.id.switch_cache_comic};
        String[] keys = {"shelf_go_detail_key", "swipe_back_key", "notch_adaptive_key", "pref_reader_paging",
                "pref_reader_paging_reverse", "pref_reader_white_edge", "pref_find_letter_sort", "pref_show_all_find",
                "quick_page_key", "double_click_zoom_key", "join_shelf_tip_key", "load_original_image_key",
                "find_comic_view_mode_key", "auto_refresh_comic_shelf", "HIDE_DOT_BEGIN_FILE_KEY",
                "EXIT_APP_CLEAN_CACHE_KEY", "CLEAN_COMIC_KEY"};
        AppSettingActivity settings = settings();
        ComicSettingActivity comic = open(settings, R.id.comic_setting_view, ComicSettingActivity.class);
        boolean[] shown = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Switch toggle = comic.findViewById(ids[i]);
            // shown holds each switch's state after its click. The preference is read with the
            // opposite default, and the key serves as the failure message.
            shown[i] = !toggle.isChecked();
            toggle.performClick();
            assertEquals(keys[i], shown[i], prefs().getBoolean(keys[i], !shown[i]));
        }
        comic.findViewById(R.id.ll_thread).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker numbers = find(picker.getWindow().getDecorView(), NumberPicker.class);
        // The thread picker starts at 32 and is set to 8; idling after the positive button lets
        // any work it posted run.
        assertEquals(32, numbers.getValue());
        numbers.setValue(8);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, prefs().getInt("search_thread_num", 32));
        assertEquals("8", ((TextView) comic.findViewById(R.id.tv_threed_num)).getText().toString());

        // A new screen built from stored values must show every switch as it was left and the
        // thread count 8.
        ComicSettingActivity again = open(settings, R.id.comic_setting_view, ComicSettingActivity.class);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(keys[i], shown[i], ((Switch) again.findViewById(ids[i])).isChecked());
        }
        assertEquals("8", ((TextView) again.findViewById(R.id.tv_threed_num)).getText().toString());
    }

    /** The first view of that type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first in child order, with root itself checked first; returns null when no view of
        // the type exists.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
