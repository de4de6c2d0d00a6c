/*
 * Tests chapter selection, chapter download, the download task list and removal from the shelf.
 * The server is a local MockWebServer that serves one comic with three chapters of two images
 * each. Every test first calls shelfComic, which imports a source whose rules read that HTML,
 * loads the comic and its chapter list, saves it to the shelf, sets one download thread and opens
 * Home. Image requests block on the images latch, so a task stays downloading until the test
 * counts the latch down. This lets tests watch and change tasks mid-download. Downloads run in a
 * DownloadService that the tests build by hand from the last service intent the app started.
 */
package com.zenvetix.cospa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.PreferenceHelper;
import android.support.v4.jq;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetix.cospa.activity.ChapterActivity;
import com.zenvetix.cospa.activity.DownloadListActivity;
import com.zenvetix.cospa.activity.DownloadTaskActivity;
import com.zenvetix.cospa.activity.HomeActivity;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.Task;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.model.ComicModel;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.model.DownloadManager;
import com.zenvetix.cospa.service.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Choosing chapters of a shelf comic, downloading them, watching and managing the tasks. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds image requests until a test releases it. Once counted down, every later await returns
     * at once, so it only gates the downloads that start before the release.
     */
    private final CountDownLatch images = new CountDownLatch(1);
    private HomeActivity home;
    private ComicShelfBean shelf;

    private static MockResponse html(String body) {
        return new MockResponse().setBody("<html><body>" + body + "</body></html>");
    }

    private static byte[] image(String path) {
        return ("bytes of " + path).getBytes();
    }

    /** A shelf comic with three chapters, its source on the local server; the app started up to Home. */
    private void shelfComic() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                // Each image waits up to 10 seconds on the latch, then returns bytes built from
                // its own path, so a saved file shows which URL filled it.
                if (path.startsWith("/img/")) {
                    images.await(10, TimeUnit.SECONDS);
                    return new MockResponse().setBody(new Buffer().write(image(path)));
                } else if (path.equals("/comic/1")) {
                    return html("<h1>Alpha</h1><a id='chapters' href='/comic/1/chapters'>all</a>");
                } else if (path.equals("/comic/1/chapters")) {
                    return html("<ul id='ch'><li><a href='/read/1'>Ch 1</a></li><li><a href='/read/2'>Ch 2</a></li><li><a href='/read/3'>Ch 3</a></li></ul>");
                } else if (path.startsWith("/read/")) {
                    // Cutting the six characters of /read/ gives the chapter number, so /read/3
                    // asks for /img/3a.jpg and /img/3b.jpg.
                    String n = path.substring(6);
                    return html("<div class='pages'><img data-src='/img/" + n + "a.jpg'><img data-src='/img/" + n + "b.jpg'></div>");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Drops the trailing slash so host + "/comic/1" has a single slash; host is also the
        // source URL and the shelf tag.
        String host = server.url("/").toString().replaceAll("/$", "");
        // The rules match the HTML above: the name from the h1, the chapter-list link from the id
        // chapters, chapters from the ul items, and page images from the data-src of the img tags
        // in the pages div.
        ComicSourceModel.importSourcesFromText("[{\"bookSourceUrl\":\"" + host + "\",\"bookSourceName\":\"Local\",\"enable\":true,"
                + "\"ruleBookName\":\"tag.h1@text\",\"ruleChapterUrl\":\"id.chapters@href\",\"ruleChapterList\":\"//ul[@id='ch']/li/a\","
                + "\"ruleChapterName\":\"text\",\"ruleContentUrl\":\"href\",\"ruleBookContent\":\"class.pages@tag.img@data-src\"}]").blockingFirst();
        shelf = new ComicShelfBean();
        shelf.setTag(host);
        shelf.setNoteUrl(host + "/comic/1");
        // Fills the book with its info, then its chapter list, and blocks until both are done, so
        // the shelf entry saved next already holds all three chapters.
        shelf = ComicModel.getInstance().getComicInfo(shelf).flatMap(ComicModel.getInstance()::getChapterList).blockingFirst();
        ComicShelfRepository.saveShelfBook(shelf);
        // One thread keeps the tasks running one at a time, which the state strings below expect:
        // Ch 1 downloading while later chapters wait.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("download_thread_num", 1);
        home = SettingsTest.home();
    }

    @After
    public void tearDown() throws Exception {
        // Releases any image request still waiting, so shutdown is not held for the rest of the
        // 10-second await.
        images.countDown();
        server.shutdown();
    }

    /** The shelf's long-press menu, item "下载". */
    /** The chapter screen's 全选, then 下载, which opens the task screen. */
    private DownloadTaskActivity downloadAll() {
        ChapterActivity chapters = chapterScreen();
        // Selects every chapter before pressing download. The chapter screen finishes once the
        // tasks are added, and the task screen it started is built next.
        chapters.onOptionsItemSelected(new RoboMenuItem(R.id.chapter_all));
        chapters.findViewById(R.id.tv_download_chapter).performClick();
        SettingsTest.waitFor(chapters::isFinishing);
        return SettingsTest.next(chapters, DownloadTaskActivity.class);
    }

    private ChapterActivity chapterScreen() {
        // Runs Home's delayed work for two seconds of looper time, then polls until the shelf row
        // titled Alpha is shown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SettingsTest.waitFor(() -> StartTest.withText(home.getWindow().getDecorView(), "Alpha") != null);
        View item = StartTest.withText(home.getWindow().getDecorView(), "Alpha");
        // Climbs from the title text to the long-clickable row that opens the shelf menu.
        while (!item.isLongClickable()) {
            item = (View) item.getParent();
        }
        item.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download_comic).performClick();
        return SettingsTest.next(home, ChapterActivity.class);
    }

    private static void tap(RecyclerView list, int position) {
        // The position must already have a bound view; findViewHolderForAdapterPosition gives null
        // otherwise.
        View child = list.findViewHolderForAdapterPosition(position).itemView;
        // Touches the row centre in the list's coordinates with a down and an up 10 ms apart, so
        // the list's own touch handling sees a tap instead of a direct performClick on the row.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The titles and state texts of the task list. */
    private static String states(DownloadTaskActivity screen) {
        // Idles first so adapter updates posted by the download reach the rows before their text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        StringBuilder text = new StringBuilder();
        // Each row adds its title, a space, its state and a semicolon, and the assertions compare
        // the joined string.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            text.append(((TextView) row.findViewById(R.id.task_title)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.task_state)).getText()).append(';');
        }
        return text.toString();
    }

    private DownloadService runService() {
        // Builds the service from the intent the app last started, then calls create and one
        // startCommand with flags 0 and start id 1.
        return Robolectric.buildService(DownloadService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
    }

    @Test
    public void chooseChaptersAndDownloadThem() throws Exception {
        shelfComic();
        ChapterActivity chapters = chapterScreen();
        chapters.findViewById(R.id.tv_download_chapter).performClick();
        // Pressing download with nothing chosen only shows a toast and keeps the screen open.
        assertEquals("未选择章节", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = chapters.findViewById(R.id.mRecyclerView);
        // Taps positions 0 and 2, choosing Ch 1 and Ch 3 and leaving Ch 2 out.
        tap(grid, 0);
        tap(grid, 2);
        chapters.findViewById(R.id.tv_download_chapter).performClick();
        SettingsTest.waitFor(chapters::isFinishing);
        assertEquals("已添加至下载列表", ShadowToast.getTextOfLatestToast());
        // One task for each chosen chapter, kept under the comic's note URL.
        assertEquals(2, DownloadManager.getInstance().getTasks(shelf.getNoteUrl()).size());

        runService();
        images.countDown();
        // Released images let both tasks run to the end; the test waits until every task state
        // reads 0.
        SettingsTest.waitFor(() -> DownloadManager.getInstance().getTasks(shelf.getNoteUrl()).stream().allMatch(t -> t.getState() == 0));
        // Each entry is chapter/page. Page 001 maps to image a and 002 to image b, so "3/002" must
        // hold the bytes of /img/3b.jpg in Alpha/Ch 3/002.jpg.
        for (String page : new String[]{"1/001", "1/002", "3/001", "3/002"}) {
            File file = new File(jq.native__2, "Alpha/Ch " + page + ".jpg");
            assertArrayEquals(page, image("/img/" + page.charAt(0) + (page.endsWith("1") ? "a" : "b") + ".jpg"),
                    Files.readAllBytes(file.toPath()));
        }

        // A fresh Home refreshes the shelf book. The download flags are read only after its
        // refresh time has passed this instant.
        long downloaded = System.currentTimeMillis();
        home = SettingsTest.home();
        LocalComicTest.until(() -> ComicShelfRepository.getShelfBook(shelf.getNoteUrl()).getFinalRefreshData() > downloaded);
        // Only the downloaded chapters 1 and 3 are flagged.
        assertEquals("[true, false, true]", ComicShelfRepository.getChapterList(shelf.getNoteUrl()).stream()
                .map(ChapterListBean::isDownload).collect(Collectors.toList()).toString());
    }

    @Test
    public void watchPauseAndRemoveTasks() throws Exception {
        shelfComic();
        DownloadTaskActivity screen = downloadAll();
        // Before the service runs, every task is waiting.
        assertEquals("Ch 1 等待中;Ch 2 等待中;Ch 3 等待中;", states(screen));

        runService();
        // With the images held, Ch 1 stays downloading while the other rows are changed.
        SettingsTest.waitFor(() -> states(screen).startsWith("Ch 1 下载中"));
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // Clicking a waiting row pauses it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Ch 1 下载中;Ch 2 已暂停;Ch 3 等待中;", states(screen));

        // The long press starts choosing rows. Row 2 is clicked once and row 1 twice, so only Ch 3
        // stays chosen, and menu item 1 removes it, as the next assertion shows.
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int row : new int[]{2, 1, 1}) {
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals("Ch 1 下载中;Ch 2 已暂停;", states(screen));

        images.countDown();
        // Releasing the images lets Ch 1 finish while the paused Ch 2 stays paused.
        SettingsTest.waitFor(() -> states(screen).equals("Ch 1 已完成;Ch 2 已暂停;"));
        List<Task> tasks = DownloadManager.getInstance().getTasks(shelf.getNoteUrl());
        assertEquals(2, tasks.size());

        // Home's download menu lists comics that have tasks, and its Alpha row opens the same task
        // screen.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        DownloadListActivity downloads = SettingsTest.next(home, DownloadListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = downloads.findViewById(R.id.mRecyclerView);
        View comic = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Alpha", ((TextView) comic.findViewById(R.id.tv_title)).getText().toString());
        comic.performClick();
        assertEquals("Ch 1 已完成;Ch 2 已暂停;", states(SettingsTest.next(downloads, DownloadTaskActivity.class)));
    }

    @Test
    public void removingTheComicFromTheShelfStopsItsDownload() throws Exception {
        shelfComic();
        DownloadTaskActivity screen = downloadAll();
        // Kept so the test can check later that the service stopped itself.
        DownloadService service = runService();
        SettingsTest.waitFor(() -> states(screen).startsWith("Ch 1 下载中"));

        View item = StartTest.withText(home.getWindow().getDecorView(), "Alpha");
        while (!item.isLongClickable()) {
            item = (View) item.getParent();
        }
        item.performLongClick();
        // The delete entry of the shelf menu asks for confirmation before the book is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_comic).performClick();
        StartTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        // Removing the book from the shelf drops its tasks.
        LocalComicTest.until(() -> DownloadManager.getInstance().getTasks(shelf.getNoteUrl()).isEmpty());

        // The images are released only after the tasks are gone, so the running chapter's
        // remaining pages must not be written.
        images.countDown();
        LocalComicTest.until(() -> shadowOf(service).isStoppedBySelf());
        // Ch 1's second page and Ch 2's first page must never appear.
        assertFalse(new File(jq.native__2, "Alpha/Ch 1/002.jpg").exists());
        assertFalse(new File(jq.native__2, "Alpha/Ch 2/001.jpg").exists());
    }
}
