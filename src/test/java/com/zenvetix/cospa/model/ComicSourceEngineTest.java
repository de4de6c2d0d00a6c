/*
 * Runs one rule-based source end to end against a MockWebServer, whose dispatcher answers a fixed
 * set of paths with small html pages and an encoded source list whose rules point back at the same
 * server. The first test imports that list, searches through SearchComicModel while pumping the
 * Robolectric main looper, then chains getComicInfo into getChapterList and loads the first
 * chapter's images. Each step checks names, absolute urls and the header variables built from the
 * rules. The second test imports a source with a rule that cannot be parsed and one on a closed
 * host, and checks the message each failure gives. Each test calls serve() first so the dispatcher
 * answers every request, and tearDown shuts the server down.
 */
package com.zenvetix.cospa.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.SourceCodec;

import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A source served by a local server, imported from there as a shared source file and read from search
 * to page images.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicSourceEngineTest {
    /**
     * A new server comes with each test instance, since JUnit makes a fresh instance per test
     * method; tearDown shuts it after every test.
     */
    private final MockWebServer server = new MockWebServer();

    /**
     * JSON members spliced into the source object in serve(). searchKey and searchPage are
     * placeholders that the search fills in, which the dispatcher's search path shows with the
     * encoded key and page 1. Header:{Referer:host} on the cover rule is expected to come back as
     * the host, and Referer:thisPage on the content rule as the page each image was found on.
     * ruleContentUrlNext follows class.next to further pages. ruleChapterList is XPath, while the
     * other rules use the dotted class./tag./id. chain form.
     */
    private static final String RULES = "\"ruleSearchUrl\":\"/search?q=searchKey&p=searchPage\","
            + "\"ruleSearchList\":\"class.list@tag.li\",\"ruleSearchName\":\"class.t@text\",\"ruleSearchAuthor\":\"tag.i@text\","
            + "\"ruleSearchCoverUrl\":\"img@src@Header:{Referer:host}\",\"ruleSearchNoteUrl\":\"class.t@href\","
            + "\"ruleBookName\":\"tag.h1@text\",\"ruleBookAuthor\":\"class.author@text\",\"ruleIntroduce\":\"class.intro@text\","
            + "\"ruleChapterUrl\":\"id.chapters@href\",\"ruleChapterList\":\"//ul[@id='ch']/li/a\",\"ruleChapterName\":\"text\","
            + "\"ruleContentUrl\":\"href\",\"ruleContentUrlNext\":\"class.next@href\","
            + "\"ruleBookContent\":\"class.pages@tag.img@data-src@Header:{Referer:thisPage}\"";

    /**
     * Wraps the fragment in a full html body and declares UTF-8, so the non-ASCII names in the
     * pages are read as the same text the assertions compare against.
     */
    private static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body>" + body + "</body></html>");
    }

    private void serve() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path includes the query string, so a request matches only if its query is
                // built exactly as listed. Any other path gets a 404.
                switch (request.getPath()) {
                    case "/sources.txt":
                        String host = server.url("/").toString().replaceAll("/$", "");
                        // Served in SourceCodec's shared form rather than as plain JSON, so
                        // fetchSourcesFromUrl has to decode it before parsing.
                        return new MockResponse().setBody(SourceCodec.encode("[{\"bookSourceUrl\":\"" + host + "\",\"bookSourceName\":\"Local\",\"enable\":true," + RULES + "}]"));
                    // The search url with searchKey replaced by the UTF-8 percent-encoding of the
                    // key and searchPage by 1.
                    case "/search?q=%E9%BE%99&p=1":
                        return html("<ul class='list'><li><a class='t' href='/comic/1'>龙 Alpha</a><img src='/cover/1.jpg'><i>Ann</i></li>"
                                + "<li><a class='t' href='/comic/2'>龙 Beta</a><img src='/cover/2.jpg'><i>Bob</i></li></ul>");
                    case "/comic/1":
                        return html("<h1>龙 Alpha</h1><p class='author'>Ann</p><p class='intro'>A story</p><a id='chapters' href='/comic/1/chapters'>all</a>");
                    case "/comic/1/chapters":
                        return html("<ul id='ch'><li><a href='/read/1/1'>Chapter 1</a></li><li><a href='/read/1/2'>Chapter 2</a></li></ul>");
                    case "/read/1/1":
                        // First content page: two images plus a next link to the second page.
                        return html("<div class='pages'><img data-src='/img/1.jpg'><img data-src='/img/2.jpg'></div><a class='next' href='/read/1/1?p=2'>next</a>");
                    case "/read/1/1?p=2":
                        // The last page has no next link, which ends the chain at three images in
                        // all.
                        return html("<div class='pages'><img data-src='/img/3.jpg'></div>");
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Subscribes, waits at most 20 seconds for the stream to end, fails on any error and returns
     * the first value. If nothing was emitted, the get(0) throws.
     */
    private static <T> T first(io.reactivex.Observable<T> observable) {
        TestObserver<T> observer = observable.test().awaitDone(20, java.util.concurrent.TimeUnit.SECONDS);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /**
     * Counterpart of first() for the failing paths: it requires an error and returns that error's
     * message for the caller to match.
     */
    private static String error(io.reactivex.Observable<?> observable) {
        TestObserver<?> observer = observable.test().awaitDone(20, java.util.concurrent.TimeUnit.SECONDS);
        observer.assertError(Throwable.class);
        return observer.errors().get(0).getMessage();
    }

    @Test
    public void importSearchDetailChaptersAndPages() throws Exception {
        serve();
        String host = server.url("/").toString().replaceAll("/$", "");
        // The list holds exactly one source. The later steps run against this imported source.
        assertEquals(1, first(ComicSourceModel.fetchSourcesFromUrl(host + "/sources.txt")).size());

        List<SearchComicBean> found = new ArrayList<>();
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals but must still flip the flag.
        boolean[] finished = new boolean[1];
        // SearchComicModel is constructed with an Activity, so Robolectric builds and creates a
        // plain one.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SearchComicModel search = new SearchComicModel(activity, new Listener() {
            @Override
            public void loadMoreSearchBook(List<SearchComicBean> items) {
                found.addAll(items);
            }

            @Override
            public void refreshFinish(Boolean isEmpty) {
                finished[0] = true;
            }
        });
        search.setPage(1);
        search.searchBook("龙", 1L, true);
        // Polls for up to 200 × 50 ms = 10 s. Each round idles the main looper so that work posted
        // to the main thread reaches the listener. The loop stops as soon as refreshFinish sets
        // the flag.
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        search.onDestroy();
        assertEquals(2, found.size());
        SearchComicBean alpha = found.get(0);
        assertEquals("龙 Alpha|Ann|" + host + "/comic/1|" + host + "/cover/1.jpg|" + host, alpha.getName() + "|" + alpha.getAuthor()
                + "|" + alpha.getNoteUrl() + "|" + alpha.getCoverUrl() + "|" + alpha.getVariableMap().get("CoverHeader").replaceAll(".*\":\"|\"}", ""));

        // Builds the shelf entry from the search hit's tag, note url and variables, which is all
        // this test hands to getComicInfo.
        ComicShelfBean shelf = new ComicShelfBean();
        shelf.setTag(alpha.getTag());
        shelf.setNoteUrl(alpha.getNoteUrl());
        shelf.setVariable(alpha.getVariable());
        // getChapterList runs only after the detail page is parsed, and reads the chapter url that
        // page yields.
        shelf = first(ComicModel.getInstance().getComicInfo(shelf).flatMap(ComicModel.getInstance()::getChapterList));
        assertEquals("A story|" + host + "/comic/1/chapters", shelf.getComicInfoBean().getIntroduce() + "|" + shelf.getComicInfoBean().getChapterUrl());
        assertEquals(2, shelf.getChapterListSize().intValue());
        // The last chapter name is the second and final list item.
        assertEquals("Chapter 2", shelf.getLastChapterName());
        ChapterListBean chapter = shelf.getChapterList().get(0);
        assertEquals(host + "/read/1/1", chapter.getDurChapterUrl());

        ComicContentBean content = first(ComicModel.getInstance().loadChapterContent(chapter));
        List<String> pages = new ArrayList<>();
        for (ComicContentImgBean image : content.getDurContentUrl()) {
            pages.add(image.getIndexPape() + "/" + image.getMaxPage() + " " + image.getImgurl() + " " + image.getVariableMap().get("Referer"));
        }
        // Images from both pages are numbered together: 1/3 and 2/3 from the first page carry its
        // url as Referer, and 3/3 from the ?p=2 page carries that page's url.
        assertEquals("[1/3 " + host + "/img/1.jpg " + host + "/read/1/1, 2/3 " + host + "/img/2.jpg " + host + "/read/1/1, 3/3 "
                + host + "/img/3.jpg " + host + "/read/1/1?p=2]", pages.toString());
    }

    @Test
    public void brokenRuleAndUnreachableSourceGiveTheirErrors() throws Exception {
        serve();
        String host = server.url("/").toString().replaceAll("/$", "");
        // Starts and immediately shuts down a second server only to obtain a url on which nothing
        // listens, so any request to it fails to connect.
        MockWebServer closed = new MockWebServer();
        closed.start();
        String gone = closed.url("/").toString().replaceAll("/$", "");
        closed.shutdown();
        // Plain JSON, not the encoded form. "Broken" sits on the live host with the unclosed XPath
        // "//li[" as its list rule. "Gone" has no rules and points at the closed url.
        first(ComicSourceModel.importSourcesFromText("[{\"bookSourceUrl\":\"" + host + "\",\"bookSourceName\":\"Broken\",\"enable\":true,"
                + "\"ruleSearchList\":\"//li[\"},{\"bookSourceUrl\":\"" + gone + "\",\"bookSourceName\":\"Gone\"}]"));

        // The page argument 1 fills searchPage and host selects the Broken source. The message is
        // expected to begin with the fixed parse-failure prefix followed by the rule text.
        String broken = error(ComicModel.getInstance().searchComic(host + "/search?q=%E9%BE%99&p=searchPage", 1, host, null, null));
        assertTrue(broken, broken.startsWith("规则解析失败：//li["));

        ComicShelfBean shelf = new ComicShelfBean();
        shelf.setTag(gone);
        shelf.setNoteUrl(gone + "/comic/1");
        // The connection failure is expected to carry OkHttp's "Failed to connect" text in the
        // error message.
        String unreachable = error(ComicModel.getInstance().getComicInfo(shelf));
        assertTrue(unreachable, unreachable.contains("Failed to connect"));

        ComicSourceBean missing = ComicSourceModel.getComicSource(host + "/none");
        assertEquals(null, missing);
        // An empty chapter matches no source, so loading it is expected to fail with the fixed
        // source-missing message.
        assertTrue(error(ComicModel.getInstance().loadChapterContent(new ChapterListBean())).startsWith("图源不存在"));
    }

    /**
     * Base listener with no-op callbacks, so the test overrides only the two it watches. A
     * reported search error throws, turning it into a test failure, and checkIsExist returns false
     * so no hit is treated as a duplicate.
     */
    private abstract static class Listener implements SearchComicModel.OnSearchListener {
        @Override
        public void refreshSearchBook() {
        }

        @Override
        public void loadMoreFinish(Boolean isEmpty) {
        }

        @Override
        public void searchBookError(Boolean isRefresh) {
            throw new AssertionError("search failed");
        }

        @Override
        public Boolean checkIsExist(SearchComicBean bean) {
            return false;
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }
}
