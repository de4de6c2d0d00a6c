/*
 * Drives the donate, red-packet and shop screens and the version-update dialog under Robolectric.
 * The donate test walks one chain of screens. It checks the Alipay intent that donate starts, and
 * after each press that opens a save dialog it calls saveWith, which counts the entries of the
 * image directory before and after. The update tests build VersionDialogActivity from an
 * AppUpdateInfo through updateDialog and point its URL at a MockWebServer. They then idle or poll
 * the main looper until the OK button's text changes, and compare the downloaded file with the
 * served body.
 */
package com.zenvetix.cospa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.PreferenceHelper;
import android.support.v4.jq;
import android.support.v4.AppUpdateUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvetix.cospa.activity.AliPayPacketActivity;
import com.zenvetix.cospa.activity.DonateActivity;
import com.zenvetix.cospa.activity.ShopMallActivity;
import com.zenvetix.cospa.activity.VersionDialogActivity;
import com.zenvetix.cospa.bean.AppUpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Objects;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The donate, red-packet and shop screens, and the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    /** Picks the item of the dialog the screen shows; true when a new picture was saved. */
    private static boolean saveWith(String item) {
        // Counts the directory's entries before clicking. File.list() returns null for a missing
        // directory, so requireNonNull fails here at once, which is why the test calls mkdirs
        // before the first save.
        int before = Objects.requireNonNull(new File(jq.IMAGE_PATH).list(), "").length;
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = StartTest.withText(dialog.getWindow().getDecorView(), item);
        // withText can return a text child that takes no clicks itself; climbing to the nearest
        // clickable ancestor reaches the dialog row that owns the listener.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the posted main-thread work so the save and the dismissal are done before the
        // directory is counted again.
        shadowOf(Looper.getMainLooper()).idle();
        // True only when exactly one entry was added and the dialog has closed.
        return new File(jq.IMAGE_PATH).list().length == before + 1 && !dialog.isShowing();
    }

    @Test
    public void donateRedPacketAndShopScreens() {
        DonateActivity donate = SettingsTest.open(SettingsTest.settings(), R.id.donate_view, DonateActivity.class);
        // Created before the first saveWith, whose count needs an existing directory, even an
        // empty one.
        new File(jq.IMAGE_PATH).mkdirs();
        donate.findViewById(R.id.tv_zhbsk).performClick();
        Intent alipay = shadowOf(donate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        assertEquals("alipayqr://platformapi/startapp?saId=10000007&qrcode=https://qr.alipay.com/PLACEHOLDER_QR_CODE",
                alipay.getDataString());
        donate.findViewById(R.id.iv_donate).performLongClick();
        assertTrue(saveWith("保存二维码图片"));

        donate.findViewById(R.id.tv_zhbhb).performClick();
        AliPayPacketActivity packet = SettingsTest.next(donate, AliPayPacketActivity.class);
        packet.findViewById(R.id.iv_packet).performClick();
        assertTrue(saveWith("保存二维码图片"));

        // The shop screen is opened through its static start helper with donate as the context,
        // not from a view on donate.
        ShopMallActivity.start(donate);
        ShopMallActivity shop = SettingsTest.next(donate, ShopMallActivity.class);
        shop.findViewById(R.id.iv_qrcode).performLongClick();
        assertTrue(saveWith("保存二维码"));
    }

    private static VersionDialogActivity updateDialog(String url, int force) {
        // 2048 bytes equals the apk body served in the download test, and the dialog shows it as
        // 2.0 KB (2048 / 1024).
        return updateDialog(url, force, 2048);
    }

    private static VersionDialogActivity updateDialog(String url, int force, long size) {
        AppUpdateInfo info = new AppUpdateInfo();
        info.setAppVersionName("2.0.1");
        info.setAppSize(size);
        info.setAppChangeLog("修复了<b>下载</b>");
        info.setAppUrl(url);
        info.setAppName("cospa-2.0.1.apk");
        info.setForceUpdate(force);
        // The info travels under an empty extra key, and setup takes the activity through create,
        // start and resume before it is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VersionDialogActivity.class).putExtra("", info);
        return Robolectric.buildActivity(VersionDialogActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void updateDialogDownloadsInstallsAndIgnores() throws Exception {
        // All zero except one byte, so the byte-for-byte compare below fails on a truncated, empty
        // or zero-filled file.
        byte[] apk = new byte[2048];
        apk[7] = 42;
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        server.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        VersionDialogActivity dialog = updateDialog(server.url("/app.apk").toString(), 0);
        assertEquals("是否升级到2.0.1版本？", text(dialog, R.id.tv_title));
        // The change log's <b> tags are gone from the shown text, and the size 2048 appears as 2.0
        // KB.
        assertEquals("新版本大小：2.0 KB\n修复了下载", text(dialog, R.id.tv_update_info));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_close).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        // The download finishes off the main thread. Polling up to 200 times at 25 ms, about five
        // seconds, and idling the looper each round lets its result reach the button text.
        for (int i = 0; i < 200 && !"安装".equals(text(dialog, R.id.btn_ok)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The file takes its name from appName, inside jq.native__2, not from the last segment of
        // the URL.
        assertArrayEquals(apk, Files.readAllBytes(new File(jq.native__2, "cospa-2.0.1.apk").toPath()));
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("/app.apk", server.takeRequest().getPath());
        server.shutdown();

        // This URL is never fetched; only the layout for force 1, the ignore action and back are
        // checked.
        VersionDialogActivity forced = updateDialog("http://127.0.0.1:1/app.apk", 1);
        assertEquals(View.GONE, forced.findViewById(R.id.ll_close).getVisibility());
        forced.findViewById(R.id.tv_ignore).performClick();
        // Ignoring stores the version name under IGNORE_VERSION_KEY.
        assertEquals("2.0.1", PreferenceHelper.getInstance(forced).getString(AppUpdateUtils.IGNORE_VERSION_KEY, ""));
        forced.onBackPressed();
        // With force set to 1, back leaves the dialog open.
        assertFalse(forced.isFinishing());
    }

    @Test
    public void updateWithoutASizeStillDownloadsAndOffersTheInstall() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("apk"));
        server.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Size 0 checks that the download still completes and offers the install when no length is
        // given; the body is the three bytes of apk.
        VersionDialogActivity dialog = updateDialog(server.url("/app.apk").toString(), 0, 0);
        dialog.findViewById(R.id.btn_ok).performClick();
        SettingsTest.waitFor(() -> "安装".equals(text(dialog, R.id.btn_ok)));
        assertEquals("apk", new String(Files.readAllBytes(new File(jq.native__2, "cospa-2.0.1.apk").toPath())));
        server.shutdown();
    }
}
