/*
 * Tests the recommend tab, the find tab, the category editor, the source-filter popup and the
 * category list screen. A MockWebServer makes up paged comic lists whose names depend only on the
 * request path, so every shown name reveals the category and page that produced it. serve starts
 * that server before each test. sources imports comic sources whose find rules name categories on
 * it. Tests then open Home and poll with until while the asynchronous loads fill tabs and lists.
 * Lists are read straight from their adapters through names, and further pages come from fake
 * drags or from asking a refresh layout to load more.
 */
package com.zenvetix.cospa;

import static com.zenvetix.cospa.LocalComicTest.until;
import static com.zenvetix.cospa.StartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.activity.AppSettingActivity;
import com.zenvetix.cospa.activity.ChannelEditDialog;
import com.zenvetix.cospa.activity.ComicDetailActivity;
import com.zenvetix.cospa.activity.ComicSettingActivity;
import com.zenvetix.cospa.activity.FindCategoryActivity;
import com.zenvetix.cospa.activity.FindComicDetailActivity;
import com.zenvetix.cospa.activity.HomeActivity;
import com.zenvetix.cospa.activity.SearchComicActivity;
import com.zenvetix.cospa.adapter.CustomPagerAdapter;
import com.zenvetix.cospa.adapter.FindCategoryAdapter;
import com.zenvetix.cospa.adapter.FindComicGridAdapter;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.fragment.ComicFindFragment;
import com.zenvetix.cospa.fragment.FindColumnFragment;
import com.zenvetix.cospa.fragment.RecommendFragmant;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.vo.FindChildVo;
import com.zenvetix.cospa.vo.FindParentVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.robolectric.fakes.RoboMenuItem;

/** The recommend and find tabs, the category editor, the source filter and the category lists. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {
    private final MockWebServer server = new MockWebServer();
    private String host;

    @Before
    public void serve() throws Exception {
        // /kN?p=P: two comics "kN-P-a", "kN-P-b" on pages 1 and 2, none after
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Drops the leading slash, so /k0?p=2 becomes k0?p=2.
                String path = request.getPath().substring(1);
                // The greedy match keeps the text after the last p= as the page; a path without p=
                // stays whole.
                String page = path.replaceAll(".*p=", "");
                StringBuilder items = new StringBuilder();
                // Pages compare as strings: "1" and "2" sort below "3" and get two items, while
                // "3" gets none and so ends the paging.
                for (String s : page.compareTo("3") < 0 ? new String[]{"a", "b"} : new String[0]) {
                    // Removes the query and every segment but the last, so k0?p=1 with item a
                    // becomes k0-1-a.
                    String name = path.replaceAll("\\?.*", "").replaceAll(".*/", "") + "-" + page + "-" + s;
                    items.append("<li><a href='/c/").append(name).append("'>").append(name).append("</a></li>");
                }
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><body><ul class='list'>" + items + "</ul></body></html>");
            }
        });
        server.start();
        // Trailing slash removed so host + "/k1" has a single slash.
        host = server.url("/").toString().replaceAll("/$", "");
    }

    @After
    public void close() throws Exception {
        server.shutdown();
    }

    /** Stores sources named name with find rule find, all reading lists from this server. */
    private void sources(String... nameAndFind) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < nameAndFind.length; i += 2) {
            // The pair at index i becomes a source at host/i with weight 9 - i, so the first pair
            // gets host/0 and 9 and the second gets host/2 and 7.
            json.append(i > 0 ? "," : "").append("{\"bookSourceUrl\":\"").append(host).append("/").append(i)
                    .append("\",\"bookSourceName\":\"").append(nameAndFind[i]).append("\",\"enable\":true,\"weight\":").append(9 - i)
                    .append(",\"ruleFindUrl\":\"").append(nameAndFind[i + 1]).append("\",\"ruleSearchList\":\"class.list@tag.li\",")
                    .append("\"ruleSearchName\":\"tag.a@text\",\"ruleSearchNoteUrl\":\"tag.a@href\"}");
        }
        // blockingFirst waits for the import, so the sources are stored before the caller opens
        // any screen.
        ComicSourceModel.importSourcesFromText(json + "]").blockingFirst();
    }

    /** Eleven categories k0..k10, written with both separators and both path forms. */
    private String elevenCategories() {
        StringBuilder rule = new StringBuilder();
        for (int i = 0; i <= 10; i++) {
            // Odd i adds backslash-n, which the JSON turns into a newline, and even i adds &&.
            // Every third category (k0, k3, k6, k9) gets an absolute URL on host, and the rest
            // stay relative; for i = 3 that gives a newline, then k3::host/k3?p=searchPage.
            // Requests show searchPage replaced by the page number.
            rule.append(i == 0 ? "" : i % 2 == 0 ? "&&" : "\\n").append("k").append(i).append("::")
                    .append(i % 3 == 0 ? host + "/" : "/").append("k").append(i).append("?p=searchPage");
        }
        return rule.toString();
    }

    /** Clicks the row of list that shows text. */
    private static void click(RecyclerView list, String text) {
        // Measuring and laying out at 1000 by 1000 makes the list create child views, and only
        // these children are searched, so the row must fit in that height.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Home's menu "设置", then its comic settings row. */
    private static Activity comicSettings(HomeActivity home) {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
        return SettingsTest.open(SettingsTest.next(home, AppSettingActivity.class), R.id.comic_setting_view, ComicSettingActivity.class);
    }

    private static List<String> tabs(SlidingTabLayout tabLayout) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTitleView(i).getText().toString());
        }
        return titles;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads either the grid adapter or the detail adapter, depending on the display mode; any
        // other adapter throws a ClassCastException.
        for (SearchComicBean bean : list.getAdapter() instanceof FindComicGridAdapter
                ? ((FindComicGridAdapter) list.getAdapter()).getList()
                : ((com.zenvetix.cospa.adapter.FindComicDetailAdapter) list.getAdapter()).getList()) {
            names.add(bean.getName());
        }
        return names;
    }

    private static RecyclerView column(Fragment fragment) {
        // Null until the fragment has created its view, so until conditions can wait for it.
        return fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recyclerView);
    }

    private static FindColumnFragment column(RecommendFragmant recommend, int position) {
        // Takes the fragment at that page position from the pager's adapter.
        return (FindColumnFragment) ((CustomPagerAdapter) recommend.mViewPager.getAdapter()).getItem(position);
    }

    private static RecyclerView firstList(RecommendFragmant recommend) {
        return column(column(recommend, 0));
    }

    /** Drags pager half a page to the left and lets go, as a finger swipes to the next page. */
    private static void swipe(ViewPager pager) {
        pager.beginFakeDrag();
        // Dragging by minus half the width moves the content left, toward the next page, and
        // endFakeDrag lets the pager settle there.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
    }

    private static RecommendFragmant recommend(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecommendFragmant) {
                return (RecommendFragmant) fragment;
            }
        }
        throw new AssertionError("no recommend tab");
    }

    @Test
    public void recommendTabShowsCategoriesAndPagedListsAndSwitchesMode() {
        // One source has eleven categories and one has a find rule that cannot run; tabs and the
        // subtitle come from Local.
        sources("Local", elevenCategories(), "Broken", "<js>oops");
        HomeActivity home = SettingsTest.home();
        RecommendFragmant recommend = recommend(home);
        until(() -> recommend.tabLayout.getTabCount() > 0);
        assertEquals("Local", home.mToolbar.getSubtitle());
        // Ten of the eleven categories become tabs, k0 to k9, and the more-channel button is
        // shown.
        assertEquals("[k0, k1, k2, k3, k4, k5, k6, k7, k8, k9]", tabs(recommend.tabLayout).toString());
        assertEquals(View.VISIBLE, recommend.ivMoreChannel.getVisibility());

        // The first column shows page 1's two comics before any load-more.
        until(() -> names(firstList(recommend)).size() == 2);
        swipe(recommend.mViewPager);
        until(() -> names(column(column(recommend, 1))).toString().equals("[k1-1-a, k1-1-b]"));
        ((SmartRefreshLayout) column(recommend, 0).getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        until(() -> names(firstList(recommend)).size() == 4);
        assertEquals("[k0-1-a, k0-1-b, k0-2-a, k0-2-b]", names(firstList(recommend)).toString());

        // Toggling the display mode in comic settings rebuilds the first list with the grid
        // adapter and shows only page 1 again.
        comicSettings(home).findViewById(R.id.switch_find_show_mode).performClick();
        until(() -> firstList(recommend) != null && firstList(recommend).getAdapter() instanceof FindComicGridAdapter
                && names(firstList(recommend)).size() == 2);
    }

    @Test
    public void recommendSkipsAFindRuleLineWithoutItsSeparator() {
        // The middle entry bad has no :: separator, so it yields no tab while its neighbours still
        // do.
        sources("Local", "k0::/k0?p=searchPage&&bad&&k1::/k1?p=searchPage");
        RecommendFragmant recommend = recommend(SettingsTest.home());
        until(() -> tabs(recommend.tabLayout).toString().equals("[k0, k1]"));
    }

    @Test
    public void brokenFindRuleGetsItsGroupAndNoRecommendShows() {
        sources("Broken", "<js>oops");
        RecommendFragmant recommend = recommend(SettingsTest.home());
        until(() -> recommend.tvErrorView.getText().toString().startsWith("没有获取到推荐"));
        // The source whose rule failed is given a group, and its name is checked here.
        assertEquals("发现规则语法错误", DatabaseHelper.getInstance().getComicSources().get(0).getBookSourceGroup());
    }

    @Test
    public void categoryEditorReordersTheTabs() {
        sources("Local", elevenCategories());
        HomeActivity home = SettingsTest.home();
        RecommendFragmant recommend = recommend(home);
        until(() -> recommend.tabLayout.getTabCount() == 10);
        recommend.ivMoreChannel.performClick();
        // The editor is started for a result, so it is built from the captured intent.
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        ChannelEditDialog dialog = Robolectric.buildActivity(ChannelEditDialog.class, edit).setup().get();
        // The outcome shows the k10 tap adding it at the end and, after the edit toggle, the k0
        // tap removing it; back sends the new order to Home.
        withText(dialog.channelView, "k10").performClick();
        withText(dialog.channelView, "编辑").performClick();
        withText(dialog.channelView, "k0 ×").performClick();
        dialog.onBackPressed();
        until(() -> tabs(recommend.tabLayout).toString().equals("[k1, k2, k3, k4, k5, k6, k7, k8, k9, k10]"));
    }

    @Test
    public void sourceFilterPicksTheSourceOfTheRecommendTab() {
        // JS's find rule is a script that returns the category text, with one URL built from
        // baseUrl.
        sources("Local", "k0::/k0?p=searchPage", "JS", "<js>'j7::/k7?p=searchPage&&j8::' + baseUrl + '/k8?p=searchPage'</js>");
        HomeActivity home = SettingsTest.home();
        RecommendFragmant recommend = recommend(home);
        until(() -> recommend.tabLayout.getTabCount() > 0);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_source_filter));
        // The filter list lives in a popup window, found as the application's latest popup.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mRecyclerView);
        until(() -> list.getAdapter().getItemCount() == 2);
        click(list, "JS");
        until(() -> tabs(recommend.tabLayout).toString().equals("[j7, j8]"));
        assertEquals("JS", home.mToolbar.getSubtitle());
        // Category j7 fetches /k7, so its first page holds k7-1-a.
        until(() -> firstList(recommend) != null && names(firstList(recommend)).contains("k7-1-a"));
        // Importing again with a third source and reopening the filter is expected to grow the
        // list taken from the first popup to three rows.
        sources("Local", "k0::/k0?p=searchPage", "JS", "<js>'j7::/k7?p=searchPage&&j8::' + baseUrl + '/k8?p=searchPage'</js>", "Later", "k1::/k1?p=searchPage");
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_source_filter));
        until(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void findTabListsSourcesWithFindRulesFilteredByNameAndOpensCategories() {
        // None has an empty find rule, so the find tab lists only two sources.
        sources("Local", "k0::/k0?p=searchPage", "JS", "<js>'j7::/k7?p=searchPage&&j8::/k8?p=searchPage'</js>", "None", "");
        Activity settings = comicSettings(SettingsTest.home());
        // Toggling hide-find starts a new Home, which is the one the test uses.
        settings.findViewById(R.id.switch_hide_find).performClick();
        HomeActivity home = SettingsTest.next(settings, HomeActivity.class);
        ComicFindFragment find = (ComicFindFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ComicFindFragment).findFirst().get();
        assertEquals(2, find.mRecyclerView.getAdapter().getItemCount());
        // The query J, not submitted, narrows the list to JS.
        find.searchView.setQuery("J", false);
        assertEquals(1, find.mRecyclerView.getAdapter().getItemCount());
        click(find.mRecyclerView, "JS");
        FindCategoryActivity category = SettingsTest.next(home, FindCategoryActivity.class);
        assertEquals("JS", category.tvTitle.getText().toString());
        until(() -> tabs(category.tabLayout).toString().equals("[j7, j8]"));
        FindColumnFragment j7 = (FindColumnFragment) ((CustomPagerAdapter) category.mViewPager.getAdapter()).getItem(0);
        until(() -> column(j7) != null && names(column(j7)).size() == 2);
        swipe(category.mViewPager);
        // After the swipe, the second category's column fills with its own two comics.
        until(() -> names(column(((CustomPagerAdapter) category.mViewPager.getAdapter()).getItem(1))).size() == 2);
    }

    @Test
    public void categoryListPagesAndOpensDetailOrSearch() {
        sources("Local", "k0::/k0?p=searchPage");
        // Builds one category row by hand: k5 with an absolute URL, whose parent tag is the first
        // source's URL, host/0.
        FindParentVo parent = new FindParentVo();
        parent.setParentName("Local");
        FindChildVo child = new FindChildVo();
        child.setKindName("k5");
        child.setKindUrl(host + "/k5?p=searchPage");
        child.setParentTag(host + "/0");
        FindCategoryAdapter categories = new FindCategoryAdapter(RuntimeEnvironment.getApplication());
        categories.updateData(parent, Collections.singletonList(child));
        // Creates and binds a holder with a bare FrameLayout as parent, then clicks its text,
        // which starts the detail screen through the application context.
        FindCategoryAdapter.DescHolder holder = categories.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        categories.bindViewHolder(holder, 0);
        holder.tv_item.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FindComicDetailActivity detail = Robolectric.buildActivity(FindComicDetailActivity.class, started).setup().get();
        until(() -> names(detail.mRecyclerView).size() == 2);
        detail.refreshLayout.autoLoadMore();
        until(() -> names(detail.mRecyclerView).size() == 4);
        // Laid out 4000 pixels tall so all four rows exist as views.
        detail.mRecyclerView.measure(0, 0);
        detail.mRecyclerView.layout(0, 0, 1000, 4000);
        // Position 1 is page 1's second comic, k5-1-b, which both intents below must carry.
        View row = detail.mRecyclerView.getLayoutManager().findViewByPosition(1);
        row.performClick();
        Intent comic = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), comic.getComponent().getClassName());
        assertEquals("k5-1-b", ((SearchComicBean) comic.getParcelableExtra("SearchComic")).getName());
        row.findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(detail).getNextStartedActivity();
        // Class name and keyword are joined so one assertion checks that the search screen gets
        // the row's name.
        assertEquals(SearchComicActivity.class.getName() + " k5-1-b", search.getComponent().getClassName() + " " + search.getStringExtra("keyword"));
    }
}
