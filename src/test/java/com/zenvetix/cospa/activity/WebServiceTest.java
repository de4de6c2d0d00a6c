/*
 * Tests the app's HTTP service in two ways: the source manager's menu item that toggles it, and
 * the JSON endpoints it answers on the configured port. Robolectric only records startService and
 * stopService. The test therefore builds the service itself from the captured intent and destroys
 * it when the menu asks for a stop. A MockWebServer serves the chapter page whose images the
 * service extracts. Every reply is parsed as a JSON object with fields such as data, errorMsg or
 * isSuccess.
 */
package com.zenvetix.cospa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.PreferenceHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.service.WebService;
import com.zenvetix.cospa.utils.JsonUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The web service, turned on and off from the source manager's menu, answering over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    /**
     * Serves the one chapter page the content endpoint fetches. Only one response is ever queued
     * on it.
     */
    private final MockWebServer site = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient();
    private final Application app = RuntimeEnvironment.getApplication();
    private final RoboMenuItem item = new RoboMenuItem(R.id.web_service);
    private ComicManagerActivity manager;
    /**
     * Set only when a test builds the service. A test that destroys the service itself sets this
     * back to null, so tearDown does not destroy it twice.
     */
    private ServiceController<WebService> service;
    private int port;

    @Before
    public void setUp() throws Exception {
        // Opening a socket on port 0 and closing it gives a port that was free a moment ago.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Stored before the manager activity and any service are created.
        PreferenceHelper.getInstance(app).putInt("web_port", port);
        manager = Robolectric.buildActivity(ComicManagerActivity.class, ComicManagerActivityTest.fromHome()).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        site.shutdown();
    }

    private Intent clickMenu() {
        // Idling lets the click's work on the main looper finish. The returned intent is the next
        // service start recorded since the last call, or null if there was none.
        manager.onOptionsItemSelected(item);
        ComicManagerActivityTest.idle();
        return shadowOf(app).getNextStartedService();
    }

    private JsonObject call(String path, String post) throws IOException {
        // Always loopback on the port chosen in setUp; when post is null, the request is a GET.
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + port + path);
        if (post != null) {
            // UTF-8, as JSON is, under a Content-Type that names no charset
            request.post(RequestBody.create(post.getBytes(StandardCharsets.UTF_8), MediaType.get("application/json")));
        }
        try (Response response = client.newCall(request.build()).execute()) {
            // A reply that is not a JSON object throws here and fails the test.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void menuStartsAndStopsTheService_startingTwiceShowsTheHint() throws Exception {
        // The first click only records a start intent, yet the menu title already shows the stop
        // label.
        Intent start = clickMenu();
        assertEquals("关闭Web服务", item.getTitle());
        // A second click before the service is created shows the already-started hint.
        clickMenu();
        assertEquals(app.getString(R.string.web_service_already_started_hint), ShadowToast.getTextOfLatestToast());
        // Built from the intent the first click recorded, since Robolectric does not run started
        // services.
        service = Robolectric.buildService(WebService.class, start).create();
        assertTrue(WebService.isRunning);
        // An empty shelf answers with errorMsg rather than an empty data array.
        assertEquals("还没有添加漫画", call("/getBookshelf", null).get("errorMsg").getAsString());

        // The third click stops the service: the title switches back and a stop for WebService is
        // recorded.
        clickMenu();
        assertEquals("开启Web服务", item.getTitle());
        assertEquals(WebService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        assertFalse(WebService.isRunning);
        // Nothing listens on the port any more, so the call must fail with an IOException; any
        // reply at all fails the test.
        try {
            call("/getBookshelf", null);
            fail("the port is still open");
        } catch (IOException expected) {
            // connection refused
        }
    }

    @Test
    public void shelfSaveChaptersAndPagesOverHttp() throws Exception {
        // The page holds two images inside div.pages, and the source's ruleBookContent picks their
        // src attributes.
        site.enqueue(new MockResponse().setBody("<div class='pages'><img src='/img/1.jpg'><img src='/img/2.jpg'></div>"));
        String host = site.url("/").toString().replaceAll("/$", "");
        DatabaseHelper.getInstance().saveComicSource(JsonUtils.fromJson("{\"bookSourceUrl\":\"" + host
                + "\",\"bookSourceName\":\"Site\",\"ruleBookContent\":\"class.pages@tag.img@src\"}", ComicSourceBean.class));
        service = Robolectric.buildService(WebService.class, clickMenu()).create();
        assertEquals("还没有添加漫画", call("/getBookshelf", null).get("errorMsg").getAsString());

        // A shelf entry with one chapter is saved directly through the repository, so the
        // bookshelf holds exactly one comic.
        SearchComicBean found = new SearchComicBean();
        found.setNoteUrl(host + "/comic/1");
        found.setTag(host);
        found.setName("Comic");
        ComicShelfBean shelf = ComicShelfRepository.toShelfBean(found);
        ChapterListBean chapter = new ChapterListBean();
        chapter.setNoteUrl(host + "/comic/1");
        chapter.setTag(host);
        chapter.setDurChapterUrl(host + "/read/1");
        shelf.setChapterList(Collections.singletonList(chapter));
        ComicShelfRepository.saveShelfBook(shelf);

        // The shelf JSON is edited and sent back whole to saveBook, which moves the reading
        // position to chapter index 1.
        JsonObject comic = call("/getBookshelf", null).getAsJsonArray("data").get(0).getAsJsonObject();
        comic.addProperty("durChapter", 1);
        comic.addProperty("durChapterName", "第2话");
        assertTrue(call("/saveBook", comic.toString()).get("isSuccess").getAsBoolean());
        JsonObject saved = call("/getBookshelf", null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(1, saved.get("durChapter").getAsInt());
        assertEquals("第2话", saved.get("durChapterName").getAsString());
        // A body that isn't a comic gets the format error instead of isSuccess.
        assertEquals("格式不对", call("/saveBook", "not a comic").get("errorMsg").getAsString());

        assertEquals("参数url不能为空，请指定书籍地址", call("/getChapterList", null).get("errorMsg").getAsString());
        // The URL is encoded because it sits in a query parameter and contains ":" and "/". The
        // chapter returned carries the URL saved above.
        JsonArray chapters = call("/getChapterList?url=" + URLEncoder.encode(host + "/comic/1", "UTF-8"), null).getAsJsonArray("data");
        assertEquals(host + "/read/1", chapters.get(0).getAsJsonObject().get("durChapterUrl").getAsString());

        JsonArray pages = call("/getBookContent?url=" + URLEncoder.encode(host + "/read/1", "UTF-8"), null).getAsJsonArray("data");
        // The relative src "/img/2.jpg" comes back resolved against the site, and it is the second
        // entry.
        assertEquals(host + "/img/2.jpg", pages.get(1).getAsJsonObject().get("imgurl").getAsString());
        // /read/9 was never saved as a chapter, and it gets errorMsg instead of data.
        assertEquals("未找到", call("/getBookContent?url=" + URLEncoder.encode(host + "/read/9", "UTF-8"), null).get("errorMsg").getAsString());
    }
}
