/*
 * Robolectric tests that put a comic, a group and a source into the database, save them from the
 * backup screen, empty every table and check that restore brings back the same JSON. Other tests
 * cover the all-files access request made before an export, the automatic backup started when Home
 * opens, and a WebDAV round trip. The WebDAV round trip runs against a MockWebServer whose WebDav
 * dispatcher keeps uploaded files in memory. Save and restore finish asynchronously, so toasts,
 * dialogs and preferences are polled with waitFor.
 */
package com.zenvetix.cospa;

import static com.zenvetix.cospa.SettingsTest.open;
import static com.zenvetix.cospa.SettingsTest.settings;
import static com.zenvetix.cospa.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.jq;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.zenvetix.cospa.activity.BackupActivity;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.model.ComicSourceModel;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Credentials;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Backup of the shelf, its groups and sources, restored into an emptied app, locally and over WebDAV. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /** A WebDAV server on this machine: PROPFIND lists what was PUT under a folder, GET returns it. */
    static class WebDav extends Dispatcher {
        /**
         * Keyed by request path, so a second PUT to the same path replaces the first. A concurrent
         * map is used because MockWebServer dispatches on its own thread while the test reads the
         * map.
         */
        final Map<String, byte[]> files = new ConcurrentHashMap<>();

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // Every method, MKCOL included, gets 401 unless the Authorization header equals the
            // basic credentials that the WebDAV test types into the screen.
            if (!Credentials.basic("reader", "secret").equals(request.getHeader("Authorization"))) {
                return new MockResponse().setResponseCode(401);
            }
            String path = request.getPath();
            switch (request.getMethod()) {
                case "MKCOL":
                    // Folder creation always succeeds and records nothing; only PUT bodies are
                    // stored.
                    return new MockResponse().setResponseCode(201);
                case "PUT":
                    files.put(path, request.getBody().readByteArray());
                    return new MockResponse().setResponseCode(201);
                case "GET":
                    byte[] file = files.get(path);
                    return file == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(file));
                case "PROPFIND":
                    // A PROPFIND listing names the requested collection first and then one entry
                    // per stored path. Matching is by prefix, so files in deeper folders are
                    // listed too.
                    StringBuilder xml = new StringBuilder("<d:multistatus xmlns:d=\"DAV:\"><d:response><d:href>" + path + "</d:href></d:response>");
                    for (String name : files.keySet()) {
                        if (name.startsWith(path)) {
                            xml.append("<d:response><d:href>").append(name).append("</d:href></d:response>");
                        }
                    }
                    // 207 Multi-Status is the status a PROPFIND result is sent with.
                    return new MockResponse().setResponseCode(207).setBody(xml.append("</d:multistatus>").toString());
                default:
                    // Any other method gets 405.
                    return new MockResponse().setResponseCode(405);
            }
        }
    }

    static BackupActivity backupScreen() {
        // Grants the storage permission first, so save and restore on the screen do not stop to
        // ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Reaches the backup screen the way a user does, through its entry in the settings screen.
        return open(settings(), R.id.backup_setting_view, BackupActivity.class);
    }

    /** A shelf comic with one chapter in a group, and a source; returns the three as JSON. */
    static String fillShelf() {
        ComicShelfGroupBean group = new ComicShelfGroupBean();
        group.setId(7L);
        group.setGroupName("追更");
        // The group id is fixed at 7 so that the shelf comic below can refer to it through
        // setGroupId.
        ComicShelfRepository.insertShelfGroup(group);
        ComicShelfBean shelf = new ComicShelfBean();
        shelf.setNoteUrl("http://127.0.0.1/comic/1");
        shelf.setTag("http://127.0.0.1");
        shelf.setGroupId(7L);
        shelf.setFinalDate(1L);
        shelf.getComicInfoBean().setName("漫画");
        shelf.getComicInfoBean().setNoteUrl(shelf.getNoteUrl());
        ChapterListBean chapter = new ChapterListBean();
        chapter.setNoteUrl(shelf.getNoteUrl());
        chapter.setDurChapterUrl("http://127.0.0.1/comic/1/1");
        chapter.setDurChapterName("第1话");
        shelf.getComicInfoBean().setChapterList(Collections.singletonList(chapter));
        ComicShelfRepository.saveShelfBook(shelf);
        ComicSourceBean source = new ComicSourceBean();
        source.setBookSourceUrl("http://127.0.0.1");
        source.setBookSourceName("本机");
        ComicShelfRepository.saveComicSource(source);
        // The JSON is read back from the database rather than built from these objects, so it
        // holds what was actually stored.
        return content();
    }

    static String content() {
        // Clearing the greenDAO session's identity cache makes the reads below come from the
        // tables. After a restore, the comparison is then with the stored rows and not with cached
        // entities.
        DatabaseManager.getInstance().getDaoSession().clear();
        Gson gson = new Gson();
        // Three JSON arrays joined with no separator, so an empty app gives exactly [][][].
        return gson.toJson(ComicShelfRepository.getShelfList()) + gson.toJson(ComicShelfRepository.getAllShelfGroups())
                + gson.toJson(ComicSourceModel.getAllSources());
    }

    /** Empties every table, as after a fresh install. */
    static void emptyApp() {
        // Every DAO of the session is wiped, not only the three tables that content compares.
        for (AbstractDao<?, ?> dao : DatabaseManager.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
        // Confirms the wipe, so a later equal result can only have come from the restore.
        assertEquals("[][][]", content());
    }

    @Test
    public void localBackupRestoresShelfGroupsAndSourcesIntoAnEmptiedApp() {
        // saved is the database as JSON before the backup; the restore has to reproduce it
        // exactly.
        String saved = fillShelf();
        BackupActivity backup = backupScreen();
        backup.findViewById(R.id.backup_save_comic).performClick();
        // The screen reports save and restore only through toasts, so waiting for the toast text
        // is how the test knows the work has finished.
        waitFor(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast()));
        emptyApp();
        backup.findViewById(R.id.backup_restore_comic).performClick();
        waitFor(() -> "恢复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, content());
    }

    /** Sets the app's all-files access as the system settings screen does. */
    static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the app-op that all-files access is checked against, for this app's uid and
        // package. MODE_ERRORED reads as not granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void exportGoesOnOnceAllFilesAccessIsGranted() {
        String saved = fillShelf();
        // Access is denied before the screen opens, so the save click has to ask for access
        // instead of writing.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        // Opened without backupScreen, which would grant the storage permission.
        BackupActivity backup = open(settings(), R.id.backup_setting_view, BackupActivity.class);
        backup.findViewById(R.id.backup_save_comic).performClick();
        Intent grant = shadowOf(backup).getNextStartedActivity();
        // Instead of saving, the click starts the system screen for all-files access.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, grant.getAction());
        // Access is allowed before the result comes back, so the screen's result handling finds it
        // granted and carries on with the save.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(backup).receiveResult(grant, Activity.RESULT_OK, null);
        waitFor(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast()));
        // The export leaves the database unchanged.
        assertEquals(saved, content());
    }

    @Test
    public void homeMakesTheDailyAutoBackupWhileItsSwitchIsOn() {
        fillShelf();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Opening Home alone starts the automatic backup; the backup screen is not touched first.
        SettingsTest.home();
        // The preference flag set by the automatic run is the sign that it finished.
        waitFor(() -> SettingsTest.prefs().getBoolean("IS_NOW_BACKUP_SUCCESS", false));
        // The automatic copy is written under jq.native__2 at Backup/autoSave/ComicShelfByte.json.
        assertTrue(new File(jq.native__2, "Backup/autoSave/ComicShelfByte.json").isFile());
        CheckBox autoBackup = backupScreen().findViewById(R.id.backup_save_comic_auto);
        // Automatic backup was on without any setup, and the screen's check box shows it.
        assertTrue(autoBackup.isChecked());
        autoBackup.performClick();
        // The read defaults to true, so false proves that the click stored the off value.
        assertFalse(SettingsTest.prefs().getBoolean("pref_auto_backup_comic", true));
    }

    @Test
    public void webDavBackupRestoresFromTheServerSetInTheScreen() throws Exception {
        String saved = fillShelf();
        BackupActivity backup = backupScreen();
        backup.findViewById(R.id.tv_webdav_restore).performClick();
        // Restoring before any WebDAV account has been entered only shows a toast asking for one.
        waitFor(() -> "请输入WebDav账号和密码！".equals(ShadowToast.getTextOfLatestToast()));
        // try-with-resources shuts the server down even if an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            WebDav dav = new WebDav();
            server.setDispatcher(dav);
            server.start();
            // The server URL with the /dav/ path becomes the WebDAV address. The account and
            // password entered next have to match the credentials WebDav checks.
            enter(backup, R.id.tv_webdav_url, server.url("/dav/").toString());
            enter(backup, R.id.tv_webdav_acccount, "reader");
            enter(backup, R.id.tv_webdav_password, "secret");

            // With a WebDAV address set, save also uploads. Exactly one file reaches the server,
            // under YiCiYuan/backupB inside the given folder.
            backup.findViewById(R.id.backup_save_comic).performClick();
            waitFor(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, dav.files.size());
            assertTrue(dav.files.keySet().iterator().next().startsWith("/dav/YiCiYuan/backupB"));
            // Only the database is emptied; the uploaded copy stays on the server.
            emptyApp();

            backup.findViewById(R.id.tv_webdav_restore).performClick();
            // Restore lists the server's backups in a dialog, which is polled for until it is
            // showing.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
            // Picking the first entry starts the restore; the dialog is closed by the time success
            // is reported.
            chooser.getListView().performItemClick(null, 0, 0);
            waitFor(() -> "恢复成功".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(chooser.isShowing());
            assertEquals(saved, content());
        }
    }

    /** Taps the option and confirms its input dialog with text. */
    static void enter(BackupActivity backup, int option, String text) {
        backup.findViewById(option).performClick();
        // The option opens its input dialog at once, so the latest dialog is the one just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText(text);
        // The green button confirms the text.
        dialog.findViewById(R.id.btn_h_green).performClick();
    }
}
