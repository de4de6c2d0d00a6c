/*
 * Robolectric tests of the comic reader, run against a MockWebServer whose dispatcher plays the
 * comic source: a book page, a three-chapter list, chapter pages with three images (four while
 * grown is set), a PNG for every image, and a login page that sets a cookie. shelfComic starts the
 * server, imports a matching source and shelves the comic at its second chapter; open then
 * launches the reader from Home's shelf. Image and login requests are recorded so tests can wait
 * on what the reader fetched, while state and pages read the chapter name, page counter and page
 * count off the screen.
 */
package com.zenvetix.cospa;

import static com.zenvetix.cospa.SettingsTest.waitFor;
import static com.zenvetix.cospa.StartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.PreferenceHelper;
import android.support.v4.jq;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetix.cospa.activity.BigImageViewActivity;
import com.zenvetix.cospa.activity.ChapterBrowseActivity;
import com.zenvetix.cospa.activity.HomeActivity;
import com.zenvetix.cospa.adapter.ChapterBrowseAdapter;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.model.ComicModel;
import com.zenvetix.cospa.model.ComicSourceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The reader, opened on a shelf comic whose source is a local server. */
@RunWith(RobolectricTestRunner.class)
public class ChapterBrowseActivityTest {
    /**
     * One server per test instance; shutdown in tearDown frees its port.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Every image request in arrival order; the dispatcher adds from server threads while the test
     * thread reads, hence the copy-on-write list.
     */
    private final List<RecordedRequest> images = new CopyOnWriteArrayList<>();
    private final List<String> logins = new CopyOnWriteArrayList<>();
    /**
     * Set by the test thread and read by the dispatcher; while true each chapter page lists a
     * fourth image, d.
     */
    private volatile boolean grown;
    /**
     * Base URL of the started server, used as the source URL, the shelf tag and in expected
     * strings.
     */
    private String host;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body>" + body + "</body></html>");
    }

    /** Imports the source (with the extra JSON fields) and puts its comic on the shelf at chapter 2 of 3. */
    private ComicShelfBean shelfComic(String extra) throws Exception {
        // Every /img/ request gets these same 60x80 blue PNG bytes.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/img/")) {
                    images.add(request);
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
                } else if (path.startsWith("/read/")) {
                    // "/read/" is six characters, so "/read/2" gives n = "2" and images
                    // /img/2a.png to /img/2c.png.
                    String n = path.substring(6);
                    return html("<div class='pages'><img data-src='/img/" + n + "a.png'><img data-src='/img/" + n + "b.png'><img data-src='/img/" + n + "c.png'>" + (grown ? "<img data-src='/img/" + n + "d.png'>" : "") + "</div>");
                } else if (path.startsWith("/login")) {
                    logins.add(path);
                    return html("welcome").setHeader("Set-Cookie", "sid=1");
                }
                // Any other path, the chapters link /comic/1/chapters included, gets the
                // three-chapter list.
                return path.equals("/comic/1") ? html("<h1>Alpha</h1><a id='chapters' href='/comic/1/chapters'>all</a>")
                        : html("<ul id='ch'><li><a href='/read/1'>Chapter 1</a></li><li><a href='/read/2'>Chapter 2</a></li><li><a href='/read/3'>Chapter 3</a></li></ul>");
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getPort();
        importSource(extra);
        ComicShelfBean shelf = new ComicShelfBean();
        shelf.setTag(host);
        shelf.setNoteUrl(host + "/comic/1");
        // Fetches the book page and then the chapter list through the source rules, blocking until
        // both are done.
        shelf = ComicModel.getInstance().getComicInfo(shelf).flatMap(ComicModel.getInstance()::getChapterList).blockingFirst();
        // Chapter indexes start at 0, so 1 is "Chapter 2"; a later durChapter of 0 means Chapter
        // 1.
        shelf.setDurChapter(1);
        ComicShelfRepository.saveShelfBook(shelf);
        return shelf;
    }

    private void importSource(String extra) {
        // extra is spliced in before the closing brace, so it must start with a comma. The content
        // rule's Header part sends the chapter page as Referer, and httpUserAgent sets the
        // User-Agent, both checked in the first test.
        ComicSourceModel.importSourcesFromText("[{\"bookSourceUrl\":\"" + host + "\",\"bookSourceName\":\"Local\",\"enable\":true,"
                + "\"httpUserAgent\":\"ReaderTest/1\",\"ruleBookName\":\"tag.h1@text\",\"ruleChapterUrl\":\"id.chapters@href\","
                + "\"ruleChapterList\":\"//ul[@id='ch']/li/a\",\"ruleChapterName\":\"text\",\"ruleContentUrl\":\"href\","
                + "\"ruleBookContent\":\"class.pages@tag.img@data-src@Header:{Referer:thisPage}\"" + extra + "}]").blockingFirst();
    }

    /** Opens the shelf comic as the user does: Home's shelf, a tap on its row. */
    private ActivityController<ChapterBrowseActivity> open() throws Exception {
        HomeActivity home = SettingsTest.home();
        LocalComicTest.until(() -> ShelfTest.names(ShelfTest.shelf(home, 0)).size() == 1);
        ShelfTest.item(ShelfTest.shelf(home, 0), 0).performClick();
        // A one-slot array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        LocalComicTest.until(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null && next[0].getComponent() != null);
        // setup takes the reader through create, start and resume with the intent Home started.
        ActivityController<ChapterBrowseActivity> controller = Robolectric.buildActivity(ChapterBrowseActivity.class, next[0]).setup();
        waitFor(() -> pages(controller.get()) > 0);
        return controller;
    }

    /**
     * Prefix match, so "/img/2a" matches the request for /img/2a.png.
     */
    private boolean requested(String path) {
        for (RecordedRequest request : images) {
            if (request.getPath().startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    private static int pages(ChapterBrowseActivity reader) {
        // Counts the list that is showing: the zoom list when visible, otherwise the pager.
        RecyclerView list = reader.mZoomRecyclerView.getVisibility() == View.VISIBLE ? reader.mZoomRecyclerView : reader.mRecyclerViewPager;
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String state(ChapterBrowseActivity reader) {
        // Chapter name plus page counter, for example "Chapter 2 1/3".
        return reader.statusChapterText.getText() + " " + reader.mHeadTitleRight.getText();
    }

    /**
     * The matched text view may not take clicks, so the walk climbs to its first clickable
     * ancestor; idling the main looper then runs what the click posted.
     */
    private static void clickInLatestDialog(String text) {
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the view's centre, then a second of main-looper time so tap
        // handling can finish.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // A second passes between down and up so the long-press timeout fires.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void readsTheSavedChapterAndKeepsThePlace() throws Exception {
        ComicShelfBean shelf = shelfComic("");
        ActivityController<ChapterBrowseActivity> controller = open();
        ChapterBrowseActivity reader = controller.get();
        waitFor(() -> requested("/img/2a"));
        // The first image fetched belongs to chapter 2's first page.
        RecordedRequest page = images.get(0);
        assertEquals(host + "/read/2|ReaderTest/1", page.getHeader("Referer") + "|" + page.getHeader("User-Agent"));
        assertEquals("Chapter 2 1/3", state(reader));

        reader.nextChapter.performClick();
        waitFor(() -> requested("/img/3a"));
        // A first small scroll, as a reader's finger makes, lets the screen take the chapter on
        // top (Chapter 2) for its next boundary load.
        reader.mZoomRecyclerView.scrollBy(0, 1);
        reader.mZoomRecyclerView.scrollBy(0, -20000);
        // Scrolling up past the top loads chapter 1 in front: three chapters of three pages each
        // make 9.
        waitFor(() -> pages(reader) == 9);
        reader.mZoomRecyclerView.scrollBy(0, -20000);
        waitFor(() -> requested("/img/1a"));
        assertEquals("Chapter 1 1/3", state(reader));

        // Tearing the reader down stores the place: durChapter 0 is Chapter 1, the comic heads the
        // reading history, and reopening returns to Chapter 1 page 1.
        controller.pause().stop().destroy();
        waitFor(() -> ComicShelfRepository.getShelfBook(shelf.getNoteUrl()).getDurChapter() == 0);
        assertEquals(shelf.getNoteUrl(), DatabaseHelper.getInstance().observeHistoryComics().toBlocking().first().get(0).getNoteUrl());
        assertEquals("Chapter 1 1/3", state(open().get()));
    }

    @Test
    public void refreshReloadsTheChapterBeingReadWithItsNewPages() throws Exception {
        shelfComic("");
        ChapterBrowseActivity reader = open().get();
        // The adapter is taken once and queried after each refresh.
        ChapterBrowseAdapter adapter = (ChapterBrowseAdapter) reader.mZoomRecyclerView.getAdapter();
        grown = true;
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        waitFor(() -> adapter.indexOfUrl(host + "/img/2d.png") >= 0);
        // With grown set, refresh reloads chapter 2 alone: four pages, a at index 0 and the new d
        // at index 3.
        assertEquals("4 0 3", pages(reader) + " " + adapter.indexOfUrl(host + "/img/2a.png") + " " + adapter.indexOfUrl(host + "/img/2d.png"));

        reader.nextChapter.performClick();
        // Chapter 3 is served grown too, so chapters 2 and 3 give 4 + 4 = 8 pages.
        waitFor(() -> pages(reader) == 8);
        reader.mZoomRecyclerView.scrollBy(0, reader.mZoomRecyclerView.getHeight());
        waitFor(() -> state(reader).startsWith("Chapter 3"));
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // Refreshing while in chapter 3 keeps only that chapter's four pages.
        waitFor(() -> pages(reader) == 4);
        assertEquals("0 3", adapter.indexOfUrl(host + "/img/3a.png") + " " + adapter.indexOfUrl(host + "/img/3d.png"));

        grown = false;
        // The rule refresh, with grown cleared, reloads the same chapter back to three pages.
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.refresh_comic_rule));
        waitFor(() -> pages(reader) == 3);
        assertEquals(0, adapter.indexOfUrl(host + "/img/3a.png"));
    }

    @Test
    public void openingTheSourceSwitchKeepsThePageBeingRead() throws Exception {
        shelfComic("");
        ChapterBrowseActivity reader = open().get();
        reader.nextChapter.performClick();
        // Chapters 2 and 3 at three pages each give 6.
        waitFor(() -> pages(reader) == 6);
        reader.mZoomRecyclerView.scrollBy(0, reader.mZoomRecyclerView.getHeight());
        waitFor(() -> state(reader).startsWith("Chapter 3"));
        String place = state(reader);
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.switch_comic));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        waitFor(() -> title.getText().toString().startsWith("换源列表（"));
        // Opening the switch list leaves chapter, page and page count unchanged.
        assertEquals(place + " 6", state(reader) + " " + pages(reader));
    }

    @Test
    public void readingModesAutoPlayAndSettings() throws Exception {
        ComicShelfBean shelf = shelfComic("");
        ActivityController<ChapterBrowseActivity> controller = open();
        ChapterBrowseActivity reader = controller.get();
        reader.autoPlayLayout.performClick();
        int offset = reader.mZoomRecyclerView.computeVerticalScrollOffset();
        // A hundred milliseconds of looper time must move the zoom list down while auto play runs;
        // the second click stops it and hides its panel.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(reader.mZoomRecyclerView.computeVerticalScrollOffset() > offset);
        reader.autoPlayLayout.performClick();
        assertEquals(View.GONE, reader.ll_auto.getVisibility());

        reader.tvSetting.performClick();
        View settings = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Turning the status switch off hides the status bar at once.
        settings.findViewById(R.id.switch_comic_status).performClick();
        assertEquals(View.GONE, reader.comic_status_bar.getVisibility());
        // The japan read mode shows the reversed pager with the seek bar mirrored by a scaleX of
        // -1, and stores mode 3 both on the shelf comic and in the read_mode_key preference.
        settings.findViewById(R.id.read_mode_japan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reader is read from the controller again after the mode change.
        ChapterBrowseActivity japan = controller.get();
        assertEquals(View.VISIBLE, japan.mRecyclerViewPager.getVisibility());
        assertTrue(((LinearLayoutManager) japan.mRecyclerViewPager.getLayoutManager()).getReverseLayout());
        assertEquals(-1f, japan.mSeekBarScroll.getScaleX(), 0f);
        assertEquals(View.GONE, japan.comic_status_bar.getVisibility());
        waitFor(() -> ComicShelfRepository.getShelfBook(shelf.getNoteUrl()).getReadMode() == 3);
        assertEquals(3, PreferenceHelper.getInstance(japan).getInt("read_mode_key", 1));

        waitFor(() -> pages(japan) == 6);
        assertEquals("Chapter 2 1/3", state(japan));
        japan.autoPlayLayout.performClick();
        // Twenty-one seconds of auto play in the pager turn one page, from 1/3 to 2/3.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals("Chapter 2 2/3", state(japan));
        japan.autoPlayLayout.performClick();
        // The shared helper is handed the speed bar, the play control, the page counter and "3/3"
        // as the counter text to reach.
        LocalComicTest.autoPlayAtTopSpeed(japan.bsb_auto, japan.autoPlayLayout, japan.mHeadTitleRight, "3/3");
        japan.tvSetting.performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.read_mode_normal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back in normal mode the pager is no longer reversed and the preference holds 2.
        assertTrue(!((LinearLayoutManager) controller.get().mRecyclerViewPager.getLayoutManager()).getReverseLayout());
        assertEquals(2, PreferenceHelper.getInstance(japan).getInt("read_mode_key", 1));
    }

    @Test
    public void catalogJumpsAndLongPressSavesOrCopiesThePage() throws Exception {
        ComicShelfBean shelf = shelfComic("");
        ActivityController<ChapterBrowseActivity> controller = open();
        ChapterBrowseActivity reader = controller.get();
        // A tap in the middle of the list opens the bottom menu; the toolbar shows the name the
        // ruleBookName rule took from the h1.
        tap(reader.mZoomRecyclerView);
        assertTrue(reader.buttomLayout.isShow());
        assertEquals("Alpha", ((Toolbar) reader.findViewById(R.id.toolbar)).getTitle());
        reader.tvCatalog.performClick();
        assertTrue(!reader.buttomLayout.isShow());
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing Chapter 3 in the catalog dialog starts the reader again with
        // FLAG_ACTIVITY_SINGLE_TOP, so the test hands that intent to the running reader through
        // newIntent, which must load chapter 3 at page 1.
        clickInLatestDialog("Chapter 3");
        Intent jump = shadowOf(reader).getNextStartedActivity();
        assertTrue((jump.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        controller.newIntent(jump);
        waitFor(() -> requested("/img/3a"));
        assertEquals("Chapter 3 1/3", state(reader));

        // Storage permissions are granted so saving can write to the image folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(jq.IMAGE_PATH);
        // Names present before the save are noted so only the new file is counted.
        List<String> before = folder.exists() ? Arrays.asList(folder.list()) : Collections.emptyList();
        longPress(reader.mZoomRecyclerView);
        // The save item of the long-press dialog must add exactly one non-empty .png file.
        clickInLatestDialog("保存图片");
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        List<File> saved = new ArrayList<>();
        for (File file : folder.listFiles()) {
            if (!before.contains(file.getName())) {
                saved.add(file);
            }
        }
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getName().endsWith(".png") && saved.get(0).length() > 0);

        longPress(reader.mZoomRecyclerView);
        // The copy-link item puts the full image URL of the current page, chapter 3's first, on
        // the clipboard.
        clickInLatestDialog("复制链接");
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(host + "/img/3a.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginNeedsTheSourcesLoginUrl() throws Exception {
        ComicShelfBean shelf = shelfComic("");
        open().get().onOptionsItemSelected(new RoboMenuItem(R.id.login_comic));
        // Without loginUrl the login item only shows a toast.
        assertEquals("当前源没有配置登陆地址!", ShadowToast.getTextOfLatestToast());

        // Importing again adds loginUrl with loginUser and loginPswd placeholders, which the
        // recorded paths show are replaced by the dialog's account and password.
        importSource(",\"loginUrl\":\"/login?u=loginUser&p=loginPswd\",\"loginUrlResult\":\"welcome\"");
        ChapterBrowseActivity reader = open().get();
        // A second login on the same screen asks for the account again.
        for (String user : new String[]{"me", "me2"}) {
            reader.onOptionsItemSelected(new RoboMenuItem(R.id.login_comic));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((TextView) dialog.findViewById(R.id.dialog_source_username)).setText(user);
            ((TextView) dialog.findViewById(R.id.dialog_source_password)).setText("pw");
            dialog.findViewById(R.id.btn_h_green).performClick();
            // Matching "u=" + user + "&" tells the two logins apart, since "u=me" alone is also a
            // prefix of "u=me2".
            waitFor(() -> logins.toString().contains("u=" + user + "&"));
        }
        assertEquals("登陆成功!", ShadowToast.getTextOfLatestToast());
        // Both logins reached the server, in order, each with the name typed for it.
        assertEquals("[/login?u=me&p=pw, /login?u=me2&p=pw]", logins.toString());
    }

    @Test
    public void bigImageViewShowsOnePage() throws Exception {
        ComicShelfBean shelf = shelfComic("");
        // Loads chapter 1's content directly through the model and takes its second page,
        // /img/1b.png.
        ComicContentImgBean page = ComicModel.getInstance().loadChapterContent(shelf.getChapterList(0)).blockingFirst().getDurContentUrl().get(1);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BigImageViewActivity.start(from, page);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The viewer is built from the intent that start produced, so it sees the page as passed
        // in that intent.
        BigImageViewActivity viewer = Robolectric.buildActivity(BigImageViewActivity.class, intent).setup().get();
        waitFor(() -> viewer.imageView.hasImage());
        // Loading the chapter content fetched no images, so the viewer's request is the first
        // recorded and carries chapter 1's page as Referer.
        assertEquals("/img/1b.png " + host + "/read/1", images.get(0).getPath() + " " + images.get(0).getHeader("Referer"));
    }
}
