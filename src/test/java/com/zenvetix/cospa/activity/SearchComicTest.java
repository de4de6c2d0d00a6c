/*
 * Runs the comic search screen end to end against two loopback HTTP servers whose pages match
 * RULES, so every request the app makes stays local. setUp saves both servers as enabled sources
 * before each test. The test then goes through Home's menu, the keyword box and the source popup,
 * and reads the outcome from the adapter's list and from view visibility. A search counts as
 * finished when the stop button is gone, so each step waits for that before it asserts anything.
 */
package com.zenvetix.cospa.activity;

import static com.zenvetix.cospa.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.SettingsTest;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.adapter.SearchComicAdapter;
import com.zenvetix.cospa.adapter.SearchComicListAdapter;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.utils.JsonUtils;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Search on two local sources, merged by name and author; one source narrows it. */
@RunWith(RobolectricTestRunner.class)
public class SearchComicTest {
    /**
     * Selectors fit the markup that serve produces. Each result is an li whose a holds the name
     * and link, whose i holds the author and whose img holds the cover. The detail page puts the
     * name in h1, the author and intro in classed paragraphs, and the chapters as links in ul#ch.
     */
    static final String RULES = "\"ruleSearchUrl\":\"/search?q=searchKey&p=searchPage\","
            + "\"ruleSearchList\":\"tag.li\",\"ruleSearchName\":\"tag.a@text\",\"ruleSearchAuthor\":\"tag.i@text\","
            + "\"ruleSearchCoverUrl\":\"img@src\",\"ruleSearchNoteUrl\":\"tag.a@href\","
            + "\"ruleBookName\":\"tag.h1@text\",\"ruleBookAuthor\":\"class.author@text\",\"ruleIntroduce\":\"class.intro@text\","
            + "\"ruleCoverUrl\":\"tag.img@src\",\"ruleChapterList\":\"//ul[@id='ch']/li/a\",\"ruleChapterName\":\"text\",\"ruleContentUrl\":\"href\"";
    final MockWebServer a = new MockWebServer();
    final MockWebServer b = new MockWebServer();

    /**
     * A source named name on server (whose search answers after delay ms): its search lists the comics "name|author"
     * given, each at /comic/i.
     */
    static ComicSourceBean serve(MockWebServer server, String name, long delay, String... comics) throws Exception {
        // The list is built once, outside the dispatcher. Every /search request gets this same
        // page whatever its keyword or page, which is why 龙猫 still turns up in the results.
        StringBuilder list = new StringBuilder("<ul>");
        for (int i = 0; i < comics.length; i++) {
            String[] c = comics[i].split("\\|");
            list.append("<li><a href='/comic/").append(i).append("'>").append(c[0]).append("</a><img src='/c.png'><i>")
                    .append(c[1]).append("</i></li>");
        }
        String results = list + "</ul>";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The comic index is the single digit after "/comic/". On other paths, index 0 is
                // read but its fields go unused.
                String[] c = comics[path.startsWith("/comic/") ? path.charAt(7) - '0' : 0].split("\\|");
                // There are three outcomes. A /search path gets the list. "/comic/" plus one digit
                // gets a detail page with that comic's name and author, the source name in the
                // intro, and three chapters. Anything else gets a null body and a 404.
                String body = path.startsWith("/search") ? results
                        : path.matches("/comic/\\d") ? "<h1>" + c[0] + "</h1><p class='author'>" + c[1] + "</p><p class='intro'>"
                        + name + " intro</p><img src='/cover.png'><ul id='ch'><li><a href='/r/1'>第1话</a></li><li><a href='/r/2'>第2话</a></li>"
                        + "<li><a href='/r/3'>第3话</a></li></ul>" : null;
                // The delay applies only to successful bodies. With 300 ms on b, a's results
                // arrive first.
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBodyDelay(delay, TimeUnit.MILLISECONDS).setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body>" + body + "</body></html>");
            }
        });
        // Port 0 lets the OS pick a free port, which url then reads back, so url only works after
        // start.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = url(server, "");
        // The base URL is the server root with no trailing slash, so the root-relative paths in
        // RULES and in the served links resolve against it.
        ComicSourceBean source = JsonUtils.fromJson("{\"bookSourceUrl\":\"" + url + "\",\"bookSourceName\":\"" + name
                + "\",\"enable\":true," + RULES + "}", ComicSourceBean.class);
        DatabaseHelper.getInstance().saveComicSource(source);
        return source;
    }

    static String url(MockWebServer server, String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /** Home's search button, then the keyword typed and sent. */
    static SearchComicActivity search(String keyword) throws InterruptedException {
        HomeActivity home = SettingsTest.home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        SearchComicActivity activity = SettingsTest.next(home, SearchComicActivity.class);
        // An empty keyword only opens the screen and starts no search, so the wait below ends as
        // soon as the stop button is gone.
        if (!keyword.isEmpty()) {
            activity.et_search_comic.setText(keyword);
            activity.et_search_comic.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // The stop button being gone marks the end of the search; asserting earlier could see
        // partial results.
        waitFor(() -> activity.fabSearchStop.getVisibility() == View.GONE);
        return activity;
    }

    /** Whether path was asked for since the last call. */
    static boolean requested(MockWebServer server, String path) {
        try {
            // takeRequest with a zero timeout returns null once the recorded queue is empty
            // instead of blocking. Requests taken before a match are consumed and won't be seen by
            // a later call.
            for (RecordedRequest r; (r = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
                if (r.getPath().equals(path)) {
                    return true;
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return false;
    }

    static List<String> results(SearchComicActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = activity.mRecyclerView.getAdapter();
        // The screen holds one of two adapter types depending on its list mode, and both expose
        // the same beans.
        for (SearchComicBean bean : adapter instanceof SearchComicAdapter ? ((SearchComicAdapter) adapter).getList()
                : ((SearchComicListAdapter) adapter).getList()) {
            // Each entry reads "name/author/origin count", e.g. "龙珠/鸟山明/2" when both sources
            // returned that exact name and author.
            names.add(bean.getName() + "/" + bean.getAuthor() + "/" + bean.getOriginNum());
        }
        return names;
    }

    @Before
    public void setUp() throws Exception {
        // 龙珠 by 鸟山明 is on both servers and merges into one entry with count 2. 龙珠 by 别人 shares
        // only the name, so it stays a separate entry.
        serve(a, "甲源", 0, "龙珠|鸟山明");
        serve(b, "乙源", 300, "龙珠|鸟山明", "龙珠|别人", "龙猫|宫崎骏");
    }

    @After
    public void tearDown() throws Exception {
        a.shutdown();
        b.shutdown();
    }

    @Test
    public void searchMergesTwoSourcesAndOneSourceNarrowsIt() throws Exception {
        SearchComicActivity activity = search("");
        assertEquals(View.VISIBLE, activity.mFlowView.getVisibility());
        // Pulling to refresh with no keyword ends the refresh.
        activity.mRefreshLayout.autoRefresh();
        // Idling the main looper lets the refresh run its course before the state is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(RefreshState.None, activity.mRefreshLayout.getState());
        // No request reached either server, so the empty-keyword refresh ended without searching.
        assertEquals(0, a.getRequestCount() + b.getRequestCount());

        activity.et_search_comic.setText("龙珠");
        // The search runs twice. After each pass the floating button is clicked, and the same list
        // must come back from whichever adapter is set at that point.
        for (int listMode = 0; listMode < 2; listMode++) {
            activity.et_search_comic.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> activity.fabSearchStop.getVisibility() == View.GONE);
            assertEquals(View.GONE, activity.mFlowView.getVisibility());
            // There are three rows, not four, because b's copy of 龙珠 by 鸟山明 raises the existing
            // row's count to 2.
            assertEquals(List.of("龙珠/鸟山明/2", "龙珠/别人/1", "龙猫/宫崎骏/1"), results(activity));
            activity.mFloatingButton.performClick();
            assertEquals(List.of("龙珠/鸟山明/2", "龙珠/别人/1", "龙猫/宫崎骏/1"), results(activity));
        }

        activity.ll_comic_source.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView sources = popup.getContentView().findViewById(R.id.mRecyclerView);
        // A popup RecyclerView that is never drawn has no size and so no child rows. Measuring and
        // laying it out by hand makes it bind its items so a row can be clicked.
        sources.measure(1000, 1000);
        sources.layout(0, 0, 1000, 1000);
        for (int i = 0; i < sources.getChildCount(); i++) {
            if ("甲源".contentEquals(((TextView) sources.getChildAt(i).findViewById(R.id.tv_item)).getText())) {
                sources.getChildAt(i).performClick();
            }
        }
        // Picking a source runs the keyword again, so the test waits for that search to end.
        waitFor(() -> activity.fabSearchStop.getVisibility() == View.GONE);
        assertEquals("甲源", activity.tv_source_name.getText().toString());
        // Only a answered this time, so the merged entry's count drops to 1 and b's other titles
        // are gone.
        assertEquals(List.of("龙珠/鸟山明/1"), results(activity));

        activity.et_search_comic.setText("");
        assertEquals(View.VISIBLE, activity.mFlowView.getVisibility());
        // The first history chip is the keyword searched above.
        assertEquals("龙珠", ((TextView) activity.mFlowLayout.getChildAt(0)).getText().toString());
        activity.ivCleanHistory.performClick();
        // A freshly opened search screen shows no chips, so the cleared history is stored and not
        // only removed from the view.
        assertEquals(0, search("").mFlowLayout.getChildCount());
    }
}
