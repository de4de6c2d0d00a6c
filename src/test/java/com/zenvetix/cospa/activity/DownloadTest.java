package com.zenvetix.cospa.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.c02;
import android.support.v4.jq;
import android.support.v4.n8;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.Task;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.model.ComicModel;
import com.zenvetix.cospa.model.DownloadManager;
import com.zenvetix.cospa.service.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** J33-J34: choosing chapters of a shelf comic, downloading them, watching and managing the tasks. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final MockWebServer server = new MockWebServer();
    private final CountDownLatch images = new CountDownLatch(1);

    private static MockResponse html(String body) {
        return new MockResponse().setBody("<html><body>" + body + "</body></html>");
    }

    private static byte[] image(String path) {
        return ("bytes of " + path).getBytes();
    }

    private String host() {
        return server.url("/").toString().replaceAll("/$", "");
    }

    /** A shelf comic with three chapters, its source served by the local server. */
    private ComicShelfBean shelfComic() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                if (path.startsWith("/img/")) {
                    images.await(10, TimeUnit.SECONDS);
                    return new MockResponse().setBody(new Buffer().write(image(path)));
                } else if (path.equals("/comic/1")) {
                    return html("<h1>Alpha</h1><a id='chapters' href='/comic/1/chapters'>all</a>");
                } else if (path.equals("/comic/1/chapters")) {
                    return html("<ul id='ch'><li><a href='/read/1'>Ch 1</a></li><li><a href='/read/2'>Ch 2</a></li><li><a href='/read/3'>Ch 3</a></li></ul>");
                } else if (path.startsWith("/read/")) {
                    String n = path.substring(6);
                    return html("<div class='pages'><img data-src='/img/" + n + "a.jpg'><img data-src='/img/" + n + "b.jpg'></div>");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        FreshDatabase.use();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("storage");
        DatabaseHelper.getInstance().saveComicSource(new Gson().fromJson("{\"bookSourceUrl\":\"" + host()
                + "\",\"bookSourceName\":\"Local\",\"enable\":true,\"ruleBookName\":\"tag.h1@text\",\"ruleChapterUrl\":\"id.chapters@href\","
                + "\"ruleChapterList\":\"//ul[@id='ch']/li/a\",\"ruleChapterName\":\"text\",\"ruleContentUrl\":\"href\","
                + "\"ruleBookContent\":\"class.pages@tag.img@data-src\"}", ComicSourceBean.class));
        ComicShelfBean shelf = new ComicShelfBean();
        shelf.setTag(host());
        shelf.setNoteUrl(host() + "/comic/1");
        shelf = ComicModel.getInstance().getComicInfo(shelf).flatMap(ComicModel.getInstance()::getChapterList).blockingFirst();
        ComicShelfRepository.saveShelfBook(shelf);
        return shelf;
    }

    @After
    public void tearDown() throws Exception {
        images.countDown();
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void tap(RecyclerView list, int position) {
        View child = list.findViewHolderForAdapterPosition(position).itemView;
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The state texts of the task list. */
    private static String states(DownloadTaskActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            text.append(((TextView) row.findViewById(R.id.task_title)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.task_state)).getText()).append(';');
        }
        return text.toString();
    }

    /** The chapter screen, opened as the detail and reader menus open it. */
    private ChapterActivity chapterScreen(ComicShelfBean shelf) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        n8.for__3().new__3("comic_shelf_key", shelf);
        ChapterActivity.launch(caller);
        return Robolectric.buildActivity(ChapterActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void chooseChaptersAndDownloadThem() throws Exception {
        ComicShelfBean shelf = shelfComic();
        ChapterActivity chapters = chapterScreen(shelf);
        chapters.findViewById(R.id.tv_download_chapter).performClick();
        assertEquals("未选择章节", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = chapters.findViewById(R.id.mRecyclerView);
        tap(grid, 0);
        tap(grid, 2);
        chapters.findViewById(R.id.tv_download_chapter).performClick();
        waitFor(chapters::isFinishing);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        List<Task> tasks = DownloadManager.getInstance().getTasks(shelf.getNoteUrl());
        assertEquals(2, tasks.size());
        assertEquals("已添加至下载列表", ShadowToast.getTextOfLatestToast());

        c02.if__4(RuntimeEnvironment.getApplication()).else__3("download_thread_num", 1);
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        images.countDown();
        waitFor(() -> DownloadManager.getInstance().getTasks(shelf.getNoteUrl()).stream().allMatch(t -> t.getState() == 0));
        for (String page : new String[]{"Ch 1/001.jpg", "Ch 1/002.jpg", "Ch 3/001.jpg", "Ch 3/002.jpg"}) {
            File file = new File(jq.native__2, "Alpha/" + page);
            String path = "/img/" + page.charAt(3) + (page.endsWith("1.jpg") ? "a" : "b") + ".jpg";
            assertArrayEquals(page, image(path), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void watchPauseAndRemoveTasks() throws Exception {
        ComicShelfBean shelf = shelfComic();
        ChapterActivity chapters = chapterScreen(shelf);
        chapters.onOptionsItemSelected(new RoboMenuItem(R.id.chapter_all));
        chapters.findViewById(R.id.tv_download_chapter).performClick();
        waitFor(() -> chapters.isFinishing());
        Intent next = shadowOf(chapters).getNextStartedActivity();
        DownloadTaskActivity screen = Robolectric.buildActivity(DownloadTaskActivity.class, next).setup().get();
        assertEquals("Ch 1 等待中;Ch 2 等待中;Ch 3 等待中;", states(screen));

        c02.if__4(RuntimeEnvironment.getApplication()).else__3("download_thread_num", 1);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        waitFor(() -> states(screen).startsWith("Ch 1 下载中"));
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Ch 1 下载中;Ch 2 已暂停;Ch 3 等待中;", states(screen));

        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        screen.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals("Ch 1 下载中;Ch 2 已暂停;", states(screen));

        images.countDown();
        waitFor(() -> states(screen).equals("Ch 1 已完成;Ch 2 已暂停;"));
        assertEquals(2, DownloadManager.getInstance().getTasks(shelf.getNoteUrl()).size());
        assertNotNull(DatabaseHelper.getInstance().getComicInfos().stream()
                .filter(info -> info.getNoteUrl().equals(shelf.getNoteUrl())).findFirst().orElse(null));
    }
}
