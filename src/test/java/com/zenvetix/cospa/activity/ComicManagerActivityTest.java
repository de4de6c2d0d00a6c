/*
 * Tests the source manager and the screens it opens: listing, enabling, pinning and group
 * filtering, deletion, the add and edit form, imports from a picked file, a view intent, a url and
 * a QR image, share and export, source checking, and the encryption screen. Sources are written
 * straight into storage through ComicSourceModel and read back with stored(), which marks disabled
 * ones with (off). The main looper is idled after each menu action so the work the UI posts has
 * run before anything is asserted. Native graphics mode is set so the QR test draws, writes and
 * decodes real bitmap pixels.
 */
package com.zenvetix.cospa.activity;

import static com.zenvetix.cospa.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.jq;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.SettingsTest;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.service.CheckSourceService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comic source manager (ComicManagerActivity, opened by Home's menu) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicManagerActivityTest {
    /**
     * Answers the url import, the QR url and the check tests; it is shut down after every test.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Kept so a test can pause, resume or send a new intent to the manager it opened last.
     */
    private ActivityController<ComicManagerActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Granted before each test, so any permission check made by the manager or the scanner
        // finds these held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static String source(String url, String name, String group) {
        // Builds one source's JSON with only url, name, group and an enabled flag; nothing is
        // escaped, so arguments must contain no quotes.
        return "{\"bookSourceUrl\":\"" + url + "\",\"bookSourceName\":\"" + name + "\",\"bookSourceGroup\":\"" + group + "\",\"enable\":true}";
    }

    static void store(String... sources) {
        // Imports all sources as one JSON array and blocks for the first emission, so they are
        // stored before the test goes on.
        ComicSourceModel.importSourcesFromText("[" + String.join(",", sources) + "]").blockingFirst();
    }

    static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (ComicSourceBean source : ComicSourceModel.getAllSources()) {
            // Names come in the order getAllSources returns, which the tests compare; a pinned
            // source comes first.
            names.add(source.getBookSourceName() + (source.getEnable() ? "" : "(off)"));
        }
        return names;
    }

    /** Home's menu item "图源管理". */
    static Intent fromHome() {
        HomeActivity home = SettingsTest.home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_source_manager));
        // Returns the intent the home activity recorded, not an activity; open builds the manager
        // from it.
        return shadowOf(home).getNextStartedActivity();
    }

    private ComicManagerActivity open(Intent intent) {
        // A null intent means the manager is reached through Home's menu, which builds a home
        // activity first.
        controller = Robolectric.buildActivity(ComicManagerActivity.class, intent == null ? fromHome() : intent).setup();
        // Idles so the work posted during setup has run before the test reads the title or the
        // rows.
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void menu(Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    static String title(ComicManagerActivity manager) {
        return manager.getSupportActionBar().getTitle().toString();
    }

    static View withText(View root, String prefix) {
        // Unlike StartTest.withText, this matches a prefix and ignores visibility, so a message
        // that continues with counts or names still matches its start.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one already dismissed; callers rely on the action they just
        // took having opened a new one.
        return dialog.getWindow().getDecorView();
    }

    static void confirm(String message) {
        // The message must be found before confirming, so a different dialog fails here instead of
        // being confirmed.
        assertNotNull(withText(dialogView(), message));
        withText(dialogView(), "确认").performClick();
        idle();
    }

    static View row(ComicManagerActivity manager, int position) {
        RecyclerView list = manager.findViewById(R.id.mRecyclerView);
        // A fixed 480x800 layout, because view holders exist only after layout; a position outside
        // what fits gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static File file(String name, String text) throws Exception {
        // jq.externalDir is the directory TestCartoonApplication empties and sets as external
        // storage, so files written by earlier tests are gone.
        File file = new File(jq.externalDir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static File dataFile(String part) {
        // Returns the first file whose name contains part, in listFiles order, or null when none
        // does; the file names also carry a varying part, so only a fragment is matched.
        for (File file : new File(jq.dataDir).listFiles()) {
            if (file.getName().contains(part)) {
                return file;
            }
        }
        return null;
    }

    @Test
    public void listShowsSourcesWithCount_enablePinAndGroupFilterWork() throws Exception {
        // Three sources in two groups; A and C share g1.
        store(source("http://127.0.0.1:1/a", "A", "g1"), source("http://127.0.0.1:1/b", "B", "g2"), source("http://127.0.0.1:1/c", "C", "g1"));
        ComicManagerActivity manager = open(null);
        assertEquals("图源管理(3)", title(manager));
        assertEquals(3, ((RecyclerView) manager.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());

        // Clicking a row toggles that source's enabled flag in storage, here disabling B.
        row(manager, 1).performClick();
        assertTrue(stored().contains("B(off)"));
        // The pin icon of the third row moves C to the front; storage is updated asynchronously,
        // hence the wait.
        row(manager, 2).findViewById(R.id.iv_top).performClick();
        waitFor(() -> stored().get(0).equals("C"));

        // The options menu is built by hand through onCreateOptionsMenu and onPrepareOptionsMenu,
        // so its group submenu can be read.
        Menu menu = new MenuBuilder(manager);
        manager.onCreateOptionsMenu(menu);
        manager.onPrepareOptionsMenu(menu);
        Menu groups = menu.findItem(R.id.action_group).getSubMenu();
        // Only g1 is listed, now that B, the one source in g2, is disabled; the submenu fills
        // asynchronously.
        waitFor(() -> groups.size() == 1);
        assertEquals("g1", groups.getItem(0).getTitle());
        manager.onOptionsItemSelected(groups.getItem(0));
        // Filtering by g1 leaves A and C, two rows.
        assertEquals(2, ((RecyclerView) manager.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void deleteOneSourceAndBatchDeleteTheEnabledOnes() throws Exception {
        store(source("http://127.0.0.1:1/a", "A", ""), source("http://127.0.0.1:1/b", "B", ""), source("http://127.0.0.1:1/c", "C", ""));
        ComicManagerActivity manager = open(null);
        // The delete icon of the first row, A, opens a confirmation that names it.
        row(manager, 0).findViewById(R.id.iv_delete).performClick();
        confirm("是否删除A图源？");
        assertEquals(Arrays.asList("B", "C"), stored());
        assertEquals("图源管理(2)", title(manager));

        // Disabling B leaves C the only enabled source, so the batch delete counts one and removes
        // C, keeping B.
        row(manager, 0).performClick();
        menu(manager, R.id.delete_cource);
        confirm("是否批量删除选中的图源？共1个图源！");
        assertEquals(Arrays.asList("B(off)"), stored());
    }

    @Test
    public void editorAddsASourceAndEditsOne() throws Exception {
        ComicManagerActivity manager = open(null);
        menu(manager, R.id.add_comic_manager);
        // The editor is started for a result; the test takes its intent from the shadow and builds
        // the editor itself.
        ShadowActivity.IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
        AddComicSourceActivity editor = Robolectric.buildActivity(AddComicSourceActivity.class, add.intent).setup().get();
        assertEquals("添加图源", editor.getSupportActionBar().getTitle());
        editor.etSourceName.setText("New");
        // Saving with a name but no url is refused with a toast, and the editor stays open.
        menu(editor, R.id.action_save);
        assertEquals("图源名称和图源地址不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        editor.etBookSourceUrl.setText("http://127.0.0.1:1/new");
        // Selecting item 1 here is what makes getSingleThreadType true after the save.
        editor.etBookSingleThread.setSelection(1);
        editor.etSearchUrl.setText("/s?q=searchKey");
        menu(editor, R.id.action_save);
        assertTrue(editor.isFinishing());
        assertTrue(ComicSourceModel.getComicSource("http://127.0.0.1:1/new").getSingleThreadType());
        // The new count appears in the title once the manager has been paused and resumed.
        controller.pause().resume();
        assertEquals("图源管理(1)", title(manager));

        row(manager, 0).findViewById(R.id.iv_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(manager).getNextStartedActivityForResult();
        editor = Robolectric.buildActivity(AddComicSourceActivity.class, edit.intent).setup().get();
        assertEquals("/s?q=searchKey", editor.etSearchUrl.getText().toString());
        editor.etSourceName.setText("Renamed");
        editor.etBookSourceUrl.setText("http://127.0.0.1:1/moved");
        menu(editor, R.id.action_save);
        // The editor's result is handed to the manager by hand; the stored list then holds only
        // the renamed source, so the edit replaced the entry under the old url instead of adding
        // one.
        shadowOf(manager).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Renamed"), stored());
        // The search rule entered at the first save survives the change of name and url.
        assertEquals("/s?q=searchKey", ComicSourceModel.getComicSource("http://127.0.0.1:1/moved").getRuleSearchUrl());
    }

    @Test
    public void importFromThePickedFileAndFromViewIntents() throws Exception {
        file("sources.json", "[" + source("http://127.0.0.1:1/a", "A", "") + "," + source("http://127.0.0.1:1/b", "B", "") + "]");
        ComicManagerActivity manager = open(null);
        menu(manager, R.id.local_json_source);
        // The file chooser is a dialog holding a ListView, and the entry is found by its name
        // among the adapter's items.
        ListView list = (ListView) withListView(dialogView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("sources.json".equals(list.getAdapter().getItem(i))) {
                // performItemClick with a null view still fires the item listener, with position
                // and id both set to i.
                list.performItemClick(null, i, i);
            }
        }
        waitForToast("导入成功2个图源");
        assertEquals("图源管理(2)", title(manager));

        File viewed = file("viewed.txt", source("http://127.0.0.1:1/c", "C", ""));
        // A view intent with a file uri opens the manager directly, without Home; a file holding
        // one object instead of an array imports too.
        manager = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(viewed)));
        waitForToast("导入成功1个图源");
        // newIntent hands further files to the same manager: one whose source has an empty url is
        // refused with one toast, plain text with another.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file("bad.json", "[{\"bookSourceUrl\":\"\"}]"))));
        waitForToast("格式不对");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file("text.txt", "not a source"))));
        waitForToast("文件格式不支持");
        // Only A, B and C were stored; the two refused files added nothing.
        assertEquals(3, stored().size());
    }

    static View withListView(View root) {
        if (root instanceof ListView) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withListView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void importFromAUrlServedHere() throws Exception {
        server.enqueue(new MockResponse().setBody("[" + source("http://127.0.0.1:1/a", "A", "") + "]"));
        ComicManagerActivity manager = open(null);
        // An ftp address is refused with a toast.
        menu(manager, R.id.network_add);
        ((EditText) dialogView().findViewById(R.id.et_text)).setText("ftp://127.0.0.1/x");
        withText(dialogView(), "确认").performClick();
        assertEquals("网络地址不合法，请检查图源地址", ShadowToast.getTextOfLatestToast());
        // The second try uses the server's url, which answers with the enqueued array.
        menu(manager, R.id.network_add);
        ((EditText) dialogView().findViewById(R.id.et_text)).setText(server.url("/sources.json").toString());
        withText(dialogView(), "确认").performClick();
        waitForToast("导入成功1个图源");
        assertEquals(Arrays.asList("A"), stored());
    }

    static File qrImage(String text) throws Exception {
        // Encodes the payload as a 300x300 QR matrix, paints it pixel by pixel, black for set
        // cells, and writes a PNG into the cache dir; every call reuses the same file name.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void qrImageWithSourceJsonOrUrlImportsIt() throws Exception {
        server.enqueue(new MockResponse().setBody(source("http://127.0.0.1:1/b", "B", "")));
        ComicManagerActivity manager = open(null);
        // The first payload is a source's JSON and the second a url that the server answers with a
        // source, so one loop covers both import paths.
        for (String payload : Arrays.asList(source("http://127.0.0.1:1/a", "A", ""), server.url("/qr.json").toString())) {
            menu(manager, R.id.qrcode_import);
            ShadowActivity.IntentForResult scan = shadowOf(manager).getNextStartedActivityForResult();
            QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, scan.intent).setup().get();
            menu(scanner, R.id.action_choose_from_gallery);
            ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
            // The gallery pick is answered with the PNG's file uri; the scanner then decodes it
            // and finishes.
            shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrImage(payload))));
            waitFor(scanner::isFinishing);
            // The scanner's result code and intent are passed on to the manager as the result of
            // the scan request.
            shadowOf(manager).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            waitForToast("导入成功1个图源");
            // Reset so the next round's wait cannot be met by this round's toast, which has the
            // same text.
            ShadowToast.reset();
        }
        assertEquals(Arrays.asList("A", "B"), stored());
    }

    @Test
    public void shareWritesTheFileThatImportReadsBack_exportWritesAll() throws Exception {
        store(source("http://127.0.0.1:1/a", "A", ""), source("http://127.0.0.1:1/b", "B", ""));
        ComicManagerActivity manager = open(null);
        // Disables B, so the share covers only A, the one enabled source, as the file name and the
        // re-import show.
        row(manager, 1).performClick();
        menu(manager, R.id.share_source);
        Intent chooser = shadowOf(manager).getNextStartedActivity();
        // The share goes through a chooser whose EXTRA_INTENT holds the send intent with the file
        // uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File shared = dataFile("_share_source_");
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(shared.getName()));
        assertTrue(shared.getName().startsWith("A_share_source_"));

        // Export writes every source, B included although it is disabled.
        menu(manager, R.id.export_cource);
        String exported = new String(Files.readAllBytes(dataFile("_export_source_").toPath()), StandardCharsets.UTF_8);
        assertTrue(exported.contains("\"bookSourceName\":\"A\"") && exported.contains("\"bookSourceName\":\"B\""));

        // Every source is deleted, so the re-import of the shared file can be checked as the only
        // source.
        ComicSourceModel.getAllSources().forEach(s -> DatabaseHelper.getInstance().deleteComicSource(s));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared)));
        waitForToast("导入成功1个图源");
        assertEquals(Arrays.asList("A"), stored());
    }

    @Test
    public void checkRunsOverTheListedSourcesAndReportsProgressAndEnd() throws Exception {
        // Holds the live server's answer until the test has seen the progress text; each wait
        // gives up after 10 seconds.
        CountDownLatch answer = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                answer.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("ok");
            }
        });
        // A server started and then shut down gives a local url with nothing listening, for the
        // source that should fail.
        MockWebServer closed = new MockWebServer();
        closed.start();
        String gone = closed.url("/").toString();
        closed.shutdown();
        store(source(server.url("/").toString(), "Live", "g"), source(gone, "Dead", "g"));
        ComicManagerActivity manager = open(null);
        menu(manager, R.id.check_source);
        // The manager only asks for the service; the test builds it from the recorded intent and
        // starts it.
        Robolectric.buildService(CheckSourceService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        View decor = manager.getWindow().getDecorView();
        // The progress text is seen while the live request is still held by the latch.
        waitFor(() -> withText(decor, "正在校验") != null);
        answer.countDown();
        waitFor(() -> withText(decor, "校验完成：共校验2个图源，1个失效") != null);
        // The failing source gets 失效 appended to its group after a comma, while the live one keeps
        // its group.
        assertEquals("g,失效", ComicSourceModel.getComicSource(gone).getBookSourceGroup());
        assertEquals("g", ComicSourceModel.getComicSource(server.url("/").toString()).getBookSourceGroup());
    }

    @Test
    public void encryptScreenEncodesDecodesExportsAndShares() throws Exception {
        store(source("http://127.0.0.1:1/a", "A", ""));
        ComicManagerActivity manager = open(null);
        menu(manager, R.id.onkey_encrypt);
        OnkeyEncryptActivity screen = Robolectric.buildActivity(OnkeyEncryptActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        assertEquals("版本：1.0.0", screen.tvVersion.getText().toString());
        // The decrypt section starts hidden, and the expander button shows it.
        assertEquals(View.GONE, screen.ll_decrypt_source.getVisibility());
        screen.btnExpander.performClick();
        assertEquals(View.VISIBLE, screen.ll_decrypt_source.getVisibility());
        // On opening, the plain text already holds the stored sources, A's url among them.
        String plain = screen.etPlaintext.getText().toString();
        assertTrue(plain.contains("http://127.0.0.1:1/a"));
        screen.btnEncrypt.performClick();
        // The encrypted text no longer shows the field name, and decrypting it gives back the
        // plain text exactly.
        assertFalse(screen.etEncrypt.getText().toString().contains("bookSourceUrl"));
        screen.etPlaintext.setText("");
        screen.btnDecrypt.performClick();
        assertEquals(plain, screen.etPlaintext.getText().toString());
        screen.etPlaintext.setText("");
        // Decrypting the source fills the plain text with JSON that has a space after each colon.
        screen.btn_decrypt_source.performClick();
        assertTrue(screen.etPlaintext.getText().toString().contains("\"bookSourceName\": \"A\""));

        screen.btn_export_decrypt_source.performClick();
        assertTrue(new String(Files.readAllBytes(dataFile("decrypt_source_").toPath()), StandardCharsets.UTF_8).contains("\"A\""));
        screen.btn_share_decrypt_source.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        // Text that cannot be decrypted as a source is refused with the same toast as a malformed
        // import.
        screen.etEncrypt.setText("abc");
        screen.btn_decrypt_source.performClick();
        assertEquals("格式不对", ShadowToast.getTextOfLatestToast());
    }
}
