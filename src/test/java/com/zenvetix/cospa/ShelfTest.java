/*
 * Robolectric tests that drive the home screen's shelf tabs, group screens and reading history
 * against a MockWebServer, which serves a banner config, comic pages and chapter lists. Each test
 * stores its own data first: source() registers a comic source whose rules fit the served HTML,
 * comic() fetches a comic through ComicModel and saves it, and group() inserts shelf groups. The
 * helpers find fragments, lay the RecyclerView out at a fixed size so its rows exist, open
 * long-press menus, click dialog rows and replay drag or swipe gestures. The chapters and banner
 * fields are read by the server's thread, and the static started intent ties next() to the later
 * back() for the same screen.
 */
package com.zenvetix.cospa;

import static com.zenvetix.cospa.SettingsTest.home;
import static com.zenvetix.cospa.SettingsTest.prefs;
import static com.zenvetix.cospa.LocalComicTest.until;
import static com.zenvetix.cospa.StartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.ObjectCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zenvetix.cospa.activity.AddBookShelfActivity;
import com.zenvetix.cospa.activity.ChapterBrowseActivity;
import com.zenvetix.cospa.activity.ComicDetailActivity;
import com.zenvetix.cospa.activity.ComicGroupManagerActivity;
import com.zenvetix.cospa.activity.HomeActivity;
import com.zenvetix.cospa.activity.WebViewActivity;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.HistoryComicBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.fragment.BookListFragment;
import com.zenvetix.cospa.fragment.BookShelfFragment;
import com.zenvetix.cospa.fragment.HistoryRecordFragment;
import com.zenvetix.cospa.model.ComicModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The shelf tabs with their groups, refresh, long-press menu and managers; the reading history. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    /**
     * JUnit builds a new test instance per test method, so every test gets its own server and its
     * own port.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Number of chapter links every /chapters page lists; for example 3 gives Ch 1, Ch 2 and Ch 3.
     * It is volatile because the dispatcher reads it on the server's thread while the test thread
     * changes it.
     */
    private volatile int chapters = 1;
    /**
     * Body served for the banner config path; only the banner test sets it.
     */
    private volatile String banner;

    @Before
    public void serve() throws Exception {
        // Routes by path: the banner config, then chapter lists, and anything else becomes a comic
        // page. For example /comic/Alpha gets an h1 of Alpha and a link to /comic/Alpha/chapters.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.equals("/git/raw/master/banner.json")) {
                    return new MockResponse().setBody(banner);
                }
                // Checked before the fallback, which would otherwise serve a comic page named
                // "chapters".
                if (path.endsWith("/chapters")) {
                    StringBuilder list = new StringBuilder();
                    for (int i = 1; i <= chapters; i++) {
                        list.append("<li><a href='ch").append(i).append("'>Ch ").append(i).append("</a></li>");
                    }
                    return new MockResponse().setBody("<html><body><ul id='ch'>" + list + "</ul></body></html>");
                }
                // The last path segment becomes the h1 that source()'s ruleBookName reads as the
                // comic's name.
                String id = path.substring(path.lastIndexOf('/') + 1);
                return new MockResponse().setBody("<html><body><h1>" + id + "</h1><a id='chapters' href='" + path + "/chapters'>all</a></body></html>");
            }
        });
        server.start();
        // the shelf fetches new chapters as it opens (the app's default, pulling itself down): only the refresh test does
        prefs().putBoolean("auto_refresh_comic_shelf", false);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void emptyShelfAndHistoryShowTheirTexts_bannerStaysHiddenWithoutItsConfig() {
        // With no comic source saved, the whole-shelf tab shows the no-source text, and the banner
        // stays hidden because no config URL is set.
        HomeActivity home = home();
        assertEquals("暂无图源，请关注漫画示例微信公众号：搜索软件或者扫描关于界面中的二维码获取图源", error(shelf(home, 0)));
        assertEquals(View.GONE, shelf(home, 0).getView().findViewById(R.id.bannerView).getVisibility());
        HistoryRecordFragment history = fragment(home, HistoryRecordFragment.class);
        until(() -> history.error_view.getVisibility() == View.VISIBLE);
        assertEquals("暂无阅读记录，赶紧去搜索吧", history.tvErrorView.getText().toString());

        // Once a source exists, a freshly opened home shows the empty-shelf text instead.
        source();
        assertEquals("您还未添加漫画到书架！", error(shelf(home(), 0)));
    }

    @Test
    public void bannersFromTheLocalConfigShowAndOpenTheirLink_showBannerFalseKeepsThemHidden() {
        // The base URL points at the mock server, whose dispatcher answers the banner config path
        // with the JSON below.
        prefs().putString("shelf_config_url", server.url("/").toString());
        banner = "{\"showBanner\":true,\"banner\":[{\"title\":\"One\",\"goUrl\":\"" + host() + "/one\",\"imagePath\":\"" + host() + "/one.png\"},"
                + "{\"title\":\"Two\",\"goUrl\":\"" + host() + "/two\",\"imagePath\":\"" + host() + "/two.png\"}]}";
        HomeActivity home = home();
        View view = shelf(home, 0).getView().findViewById(R.id.bannerView);
        until(() -> view.getVisibility() == View.VISIBLE);
        // Lays out the shelf list that holds the banner, so the pager's pages exist as children
        // before one is clicked.
        list(shelf(home, 0));
        ViewPager pager = (ViewPager) ((ViewGroup) view.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Clicking pager child 1 must open WebViewActivity with the goUrl of "Two", as the asserts
        // check.
        pager.getChildAt(1).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(host() + "/two", web.getStringExtra("url"));

        banner = banner.replace("\"showBanner\":true", "\"showBanner\":false");
        // Requests counted so far, so the wait below passes only once the second home has asked
        // for the config again.
        int asked = server.getRequestCount();
        HomeActivity again = home();
        until(() -> server.getRequestCount() > asked);
        // the answer is read on an io thread: half a second for it to reach the shelf
        long answered = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > answered);
        assertEquals(View.GONE, shelf(again, 0).getView().findViewById(R.id.bannerView).getVisibility());
    }

    @Test
    public void shelfHasATabPerEnabledGroupInItsLayout_andRemembersTheTab() {
        source();
        // Later is grid (viewId 2, as the grid assert on its tab shows) and enabled; Hidden is
        // disabled afterwards, so only the whole shelf and Later get tabs, which makes two.
        ComicShelfGroupBean later = group("Later", 2, 1);
        ComicShelfGroupBean hidden = group("Hidden", 1, 1);
        hidden.setEnable(false);
        ComicShelfRepository.saveShelfGroup(hidden, false);
        comic("Alpha", 0, 1);
        comic("Beta", later.getId(), 1);
        comic("Gamma", later.getId(), 2);
        // Stored straight through the DAO with only a noteUrl, skipping ComicModel. After the
        // shelf loads, the repository no longer returns it.
        ComicShelfBean orphan = new ComicShelfBean();
        orphan.setNoteUrl(host() + "/comic/Orphan");
        DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().insert(orphan);

        HomeActivity home = home();
        BookListFragment tabs = fragment(home, BookListFragment.class);
        assertEquals(2, tabs.tabLayout.getTabCount());
        assertEquals("Later", tabs.tabLayout.getTitleView(1).getText().toString());
        // The whole-shelf tab lists only comics with group 0, so Beta and Gamma, which are in
        // Later, are left out.
        until(() -> names(shelf(home, 0)).equals(Arrays.asList("Alpha")));
        assertFalse(list(shelf(home, 0)).getLayoutManager() instanceof GridLayoutManager);
        assertNull(ComicShelfRepository.getShelfBook(orphan.getNoteUrl()));

        tabs.tabLayout.setCurrentTab(1);
        // In Later (sortId 1) the comic with the higher third argument to comic() comes first, so
        // Gamma (2) is ahead of Beta (1).
        until(() -> names(shelf(home, 1)).equals(Arrays.asList("Gamma", "Beta")));
        assertTrue(list(shelf(home, 1)).getLayoutManager() instanceof GridLayoutManager);
        // A new home opens on the tab that was selected last.
        assertEquals(1, fragment(home(), BookListFragment.class).mViewPager.getCurrentItem());
    }

    @Test
    public void layoutSwitchFromTheMenuIsKeptForTheShelfAndPerGroup() {
        source();
        ComicShelfGroupBean later = group("Later", 1, 1);
        comic("Alpha", 0, 1);
        comic("Beta", later.getId(), 1);
        HomeActivity home = home();
        until(() -> names(shelf(home, 0)).size() == 1);
        // iv_mode_image in the long-press menu switches the whole shelf to the grid, and that
        // choice is stored as shelf_mode_key 2 (read here with a default of 1).
        menu(shelf(home, 0), 0).findViewById(R.id.iv_mode_image).performClick();
        until(() -> list(shelf(home, 0)).getLayoutManager() instanceof GridLayoutManager && names(shelf(home, 0)).size() == 1);
        assertEquals(2, prefs().getInt("shelf_mode_key", 1));

        fragment(home, BookListFragment.class).tabLayout.setCurrentTab(1);
        until(() -> names(shelf(home, 1)).size() == 1);
        assertFalse(list(shelf(home, 1)).getLayoutManager() instanceof GridLayoutManager);
        // In a group tab the same switch is saved on the group's viewId and not in shelf_mode_key.
        // The menu stays open, so it is dismissed before reopening home.
        menu(shelf(home, 1), 0).findViewById(R.id.iv_mode_image).performClick();
        until(() -> ComicShelfRepository.getShelfGroup(later.getId()).getViewId() == 2);
        ShadowDialog.getLatestDialog().dismiss();
        HomeActivity again = home();
        until(() -> names(shelf(again, 1)).size() == 1);
        assertTrue(list(shelf(again, 1)).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void refreshFetchesNewChaptersFromTheSourceAndMarksTheComicUpdated() {
        source();
        // Both comics are stored while the server lists one chapter. Alpha's higher third argument
        // puts it first, so item 0 is Alpha.
        comic("Alpha", 0, 2);
        ComicShelfBean held = comic("Beta", 0, 1);
        // With updates disallowed, Beta has to keep its single chapter through the refresh.
        held.setAllowUpdate(false);
        ComicShelfRepository.saveShelfBook(held);
        // From here on the server lists three chapters, so a refresh adds Ch 2 and Ch 3 to Alpha.
        chapters = 3;
        prefs().putBoolean("auto_refresh_comic_shelf", true);
        HomeActivity home = home();
        // Waits for both the stored chapters and the row's label to show the third chapter.
        until(() -> ComicShelfRepository.getChapterList(host() + "/comic/Alpha").size() == 3
                && "更新至Ch 3".contentEquals(((TextView) item(shelf(home, 0), 0).findViewById(R.id.tv_lastChapter)).getText()));
        View badge = item(shelf(home, 0), 0).findViewById(R.id.bv_unread);
        // Alpha's unread badge is drawn in this red once it has new chapters.
        assertEquals(0xFFE53935, ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
        assertEquals(1, ComicShelfRepository.getChapterList(host() + "/comic/Beta").size());
    }

    @Test
    public void tapOpensTheReaderAtTheSavedChapterOrByItsSettingTheDetail() {
        source();
        comic("Alpha", 0, 2);
        ComicShelfBean empty = comic("Beta", 0, 1);
        // Beta is left without chapters, so tapping it cannot open the reader.
        ComicShelfRepository.deleteChaptersOf(empty.getNoteUrl());
        HomeActivity home = home();
        until(() -> names(shelf(home, 0)).size() == 2);
        item(shelf(home, 0), 0).performClick();
        Intent[] next = new Intent[1];
        // Assigns and tests the next started intent in one go, skipping intents that have no
        // component.
        until(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(ChapterBrowseActivity.class.getName(), next[0].getComponent().getClassName());
        // The reader gets the shelf comic and its current chapter through ObjectCache keys in the
        // extras, not as the objects themselves.
        assertEquals(host() + "/comic/Alpha", ((ComicShelfBean) ObjectCache.getInstance().get(next[0].getStringExtra("comic_shelf_key"))).getNoteUrl());
        assertEquals("Ch 1", ((ChapterListBean) ObjectCache.getInstance().get(next[0].getStringExtra("chapter_list_key"))).getDurChapterName());
        item(shelf(home, 0), 1).performClick();
        until(() -> "当前漫画无法获取章节，请下拉刷新重试！".equals(ShadowToast.getTextOfLatestToast()));

        // With this setting a tap opens the comic's detail page instead of the reader.
        prefs().putBoolean("shelf_go_detail_key", true);
        item(shelf(home, 0), 0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(host() + "/comic/Alpha", detail.getStringExtra("noteUrl"));
    }

    @Test
    public void tapInTheGridOfTheWholeShelfOpensTheTappedComic() {
        source();
        comic("Alpha", 0, 2);
        comic("Beta", 0, 1);
        prefs().putBoolean("shelf_go_detail_key", true);
        HomeActivity home = home();
        until(() -> names(shelf(home, 0)).size() == 2);
        menu(shelf(home, 0), 0).findViewById(R.id.iv_mode_image).performClick();
        until(() -> list(shelf(home, 0)).getLayoutManager() instanceof GridLayoutManager
                && names(shelf(home, 0)).equals(Arrays.asList("Alpha", "Beta")));
        item(shelf(home, 0), 0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(host() + "/comic/Alpha", detail.getStringExtra("noteUrl"));
    }

    @Test
    public void longPressMovesAComicToAGroupRemovesOneAndClearsTheShelf() {
        source();
        ComicShelfGroupBean later = group("Later", 1, 1);
        comic("Alpha", 0, 3);
        comic("Beta", 0, 2);
        comic("Gamma", 0, 1);
        HomeActivity home = home();
        // Order falls with the third argument to comic(): 3, 2, 1.
        until(() -> names(shelf(home, 0)).equals(Arrays.asList("Alpha", "Beta", "Gamma")));

        // Moving Alpha to Later takes it off the whole-shelf tab and stores Later's id as its
        // groupId.
        menu(shelf(home, 0), 0).findViewById(R.id.tv_move_comic).performClick();
        click(ShadowDialog.getLatestDialog(), "Later");
        until(() -> names(shelf(home, 0)).equals(Arrays.asList("Beta", "Gamma")));
        assertEquals(later.getId().longValue(), ComicShelfRepository.getShelfBook(host() + "/comic/Alpha").getGroupId());

        // After the move, row 0 is Beta, which the confirm text names.
        menu(shelf(home, 0), 0).findViewById(R.id.tv_delete_comic).performClick();
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否将 Beta 移除书架？") != null);
        click(ShadowDialog.getLatestDialog(), "确认");
        until(() -> names(shelf(home, 0)).equals(Arrays.asList("Gamma")));
        assertNull(ComicShelfRepository.getShelfBook(host() + "/comic/Beta"));

        fragment(home, BookListFragment.class).tabLayout.setCurrentTab(1);
        until(() -> names(shelf(home, 1)).equals(Arrays.asList("Alpha")));
        // Clearing a group tab removes only that group's comic, Alpha, so Gamma stays stored.
        clear(shelf(home, 1));
        until(() -> shelf(home, 1).error_view.getVisibility() == View.VISIBLE);
        assertEquals(1, ComicShelfRepository.getShelfBooks().size());

        // Clearing the whole shelf removes every stored comic and its info, but Later stays, so
        // one group remains.
        clear(shelf(home, 0));
        until(() -> ComicShelfRepository.getShelfBooks().isEmpty());
        assertEquals("您还未添加漫画到书架！", error(shelf(home, 0)));
        assertTrue(ComicShelfRepository.getAllComicInfos().isEmpty());
        assertEquals(1, ComicShelfRepository.getAllShelfGroups().size());
    }

    @Test
    public void groupsAreCreatedEnabledReorderedAndRenamed() {
        group("Later", 1, 1);
        HomeActivity home = home();
        BookListFragment tabs = fragment(home, BookListFragment.class);
        // The group screen is started for a result; next() builds it and back() sends its result
        // home.
        tabs.ivMoreChannel.performClick();
        AddBookShelfActivity groups = next(home, AddBookShelfActivity.class);
        groups.findViewById(R.id.tv_add_group).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_text)).setText("New");
        click(ShadowDialog.getLatestDialog(), "确认");
        RecyclerView list = groups.findViewById(R.id.mRecyclerView);
        // Two rows: Later from the setup and the group just added.
        until(() -> list.getChildCount() == 2);
        // Clicking Later's row disables it, so after going back only New gets a tab and the saved
        // Later has enable false.
        list.getChildAt(0).performClick();
        // Lets the click's work finish on the main looper before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drags Later's handle one and a half rows down, below New, so New is saved first.
        gesture(list, list.getChildAt(0).findViewById(R.id.img_move), 0, list.getChildAt(0).getHeight() * 3 / 2);
        back(home, groups);
        assertEquals(Arrays.asList("全部", "New"), titles(tabs));
        List<ComicShelfGroupBean> saved = ComicShelfRepository.getAllShelfGroups();
        assertEquals("New", saved.get(0).getGroupName());
        assertEquals(false, saved.get(1).getEnable());

        View tab = (View) tabs.tabLayout.getTitleView(1).getParent();
        // The first click selects the tab; the second, on the tab already selected, starts the
        // group editor that next() expects.
        tab.performClick();
        tab.performClick();
        AddBookShelfActivity edit = next(home, AddBookShelfActivity.class);
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("Comics");
        // The grid choice saves viewId 2 on the group, which is now the first saved group.
        edit.findViewById(R.id.rb_view_grid).performClick();
        back(home, edit);
        assertEquals(Arrays.asList("全部", "Comics"), titles(tabs));
        assertEquals(2, ComicShelfRepository.getAllShelfGroups().get(0).getViewId());
    }

    @Test
    public void groupManagerDragsSelectsDeletesAndMovesTheGroupsComics() {
        source();
        // With sortId 2 this group lists its comics by rising third argument (Alpha, Beta, Gamma),
        // where sortId 1 in the tab test listed them falling.
        ComicShelfGroupBean later = group("Later", 1, 2);
        ComicShelfGroupBean other = group("Other", 1, 1);
        comic("Alpha", later.getId(), 1);
        comic("Beta", later.getId(), 2);
        comic("Gamma", later.getId(), 3);
        HomeActivity home = home();
        fragment(home, BookListFragment.class).tabLayout.setCurrentTab(1);
        until(() -> names(shelf(home, 1)).equals(Arrays.asList("Alpha", "Beta", "Gamma")));
        menu(shelf(home, 1), 0).findViewById(R.id.tv_manager_comic).performClick();
        ComicGroupManagerActivity manager = next(home, ComicGroupManagerActivity.class);
        RecyclerView list = manager.findViewById(R.id.mRecyclerView);
        until(() -> list.getChildCount() == 3);
        View alpha = list.getChildAt(0);
        // Two and a half row heights takes Alpha past Beta and Gamma to the bottom.
        gesture(list, alpha.findViewById(R.id.img_move), 0, alpha.getHeight() * 5 / 2);
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), texts(list, R.id.txt_title));

        // Selects one of three rows, so the select-all label still reads 全选.
        list.getChildAt(2).performClick();
        assertEquals("全选", manager.tv_select_comic.getText().toString());
        manager.tv_delete_comic.performClick();
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否删除当前选中的漫画？") != null);
        click(ShadowDialog.getLatestDialog(), "确认");
        assertNull(ComicShelfRepository.getShelfBook(host() + "/comic/Alpha"));
        until(() -> list.getChildCount() == 2);
        // After the delete, row 0 is Beta, which is then moved to Other.
        list.getChildAt(0).performClick();
        manager.tv_move_shelf.performClick();
        click(ShadowDialog.getLatestDialog(), "Other");
        assertEquals(other.getId().longValue(), ComicShelfRepository.getShelfBook(host() + "/comic/Beta").getGroupId());
        // Select all checks every remaining row and flips the label to 取消全选; a second click flips
        // it back.
        manager.tv_select_comic.performClick();
        assertTrue(ComicGroupManagerActivity.getAdapter(manager).getShelfList().get(0).isChecked());
        until(() -> "取消全选".contentEquals(manager.tv_select_comic.getText()));
        manager.tv_select_comic.performClick();
        until(() -> "全选".contentEquals(manager.tv_select_comic.getText()));

        back(home, manager);
        until(() -> names(shelf(home, 1)).equals(Arrays.asList("Gamma")));
        // Gamma was stored with serial number 3 and is now 0, so the manager saves the positions
        // of its reordered list.
        assertEquals(0, ComicShelfRepository.getShelfBook(host() + "/comic/Gamma").getSerialNumber());
    }

    @Test
    public void historyListsTheNewestFirst_opensSearchesAndDeletesBySwipeAndSelection() {
        // The newest upTime is listed first, so the order is Beta (3), Gamma (2), Alpha (1).
        history("Alpha", 1);
        history("Beta", 3);
        history("Gamma", 2);
        // Only Beta has a saved search result. Tapping it therefore passes that SearchComic, while
        // tapping Alpha passes only its noteUrl.
        SearchComicBean found = new SearchComicBean();
        found.setNoteUrl(host() + "/comic/Beta");
        found.setName("Beta");
        DatabaseHelper.getInstance().saveSearchComics(Arrays.asList(found));
        HomeActivity home = home();
        HistoryRecordFragment history = fragment(home, HistoryRecordFragment.class);
        RecyclerView list = history.mRecyclerView;
        until(() -> texts(list(history), R.id.tv_comic_name).equals(Arrays.asList("Beta", "Gamma", "Alpha")));

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("Beta", ((SearchComicBean) detail.getParcelableExtra("SearchComic")).getName());
        list.getChildAt(2).performClick();
        assertEquals(host() + "/comic/Alpha", shadowOf(home).getNextStartedActivity().getStringExtra("noteUrl"));
        list.getChildAt(1).findViewById(R.id.tv_search).performClick();
        assertEquals("Gamma", shadowOf(home).getNextStartedActivity().getStringExtra("keyword"));

        // Swiping Gamma's row three quarters of the width deletes it, from the list and from the
        // database.
        gesture(list, list.getChildAt(1), list.getWidth() * 3 / 4, 0);
        until(() -> texts(list(history), R.id.tv_comic_name).equals(Arrays.asList("Beta", "Alpha")));
        until(() -> DatabaseManager.getInstance().getDaoSession().getHistoryComicBeanDao().count() == 2);

        // A long click enters selection mode, which shows mShadowLayout.
        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, history.mShadowLayout.getVisibility());
        history.tv_select_all.performClick();
        assertEquals("取消全选", history.tv_select_all.getText().toString());
        // Unchecking Beta after select all leaves only Alpha checked and puts the label back to
        // 全选, so the delete keeps Beta.
        list(history).getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals("全选", history.tv_select_all.getText().toString());
        history.tv_delete.performClick();
        until(() -> texts(list(history), R.id.tv_comic_name).equals(Arrays.asList("Beta")));
        until(() -> DatabaseManager.getInstance().getDaoSession().getHistoryComicBeanDao().count() == 1);
    }

    /**
     * Stores one history record whose upTime sets its place in the newest-first list.
     */
    private void history(String name, long upTime) {
        HistoryComicBean comic = new HistoryComicBean();
        comic.setNoteUrl(host() + "/comic/" + name);
        comic.setName(name);
        comic.setUpTime(upTime);
        DatabaseHelper.getInstance().insertHistoryComic(comic);
    }

    /** Presses on the view, moves by (dx, dy) in steps and lifts, as a finger does on the list. */
    private static void gesture(RecyclerView list, View view, int dx, int dy) {
        // Starts at the view's centre, in the view's own coordinates.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Adds each ancestor's offset up to the list to turn the point into list coordinates; the
        // view must lie inside the list for the loop to end there.
        for (View v = view; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart on the main looper's clock; for example dy 150 moves 15 px a step
        // and ends at +150.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // A second of looper time lets the drag or swipe settle before the caller reads the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends Activity> T next(HomeActivity home, Class<T> screen) {
        // Idles first so that a start posted by the click has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the intent for back(); a screen started without a result request leaves nothing
        // here and this line fails.
        started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup() takes the screen through create, start and resume.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * The intent of the screen opened by the last next(), which back() replays to home; static
     * because both helpers are static.
     */
    private static Intent started;

    /** Leaves the screen with back and hands its result to the home screen that started it. */
    private static void back(HomeActivity home, Activity screen) {
        screen.onBackPressed();
        until(screen::isFinishing);
        // Delivers the screen's result code and data to home as the answer to the kept intent,
        // then idles so home reacts before asserts.
        shadowOf(home).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(BookListFragment tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.tabLayout.getTabCount(); i++) {
            titles.add(tabs.tabLayout.getTitleView(i).getText().toString());
        }
        return titles;
    }

    /**
     * Reads only rows currently laid out as children, in screen order.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Needs at least one row to long-press; the clear is confirmed with the alert's positive
     * button.
     */
    private static void clear(BookShelfFragment shelf) {
        menu(shelf, 0).findViewById(R.id.tv_clear_shelf).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private String host() {
        // Drops the trailing slash so host() + "/comic/x" has one slash and the source URL and
        // comic tags match.
        return server.url("/").toString().replaceAll("/$", "");
    }

    /**
     * The rules fit the served HTML: the name from the h1, the chapter page from the chapters
     * link, and the chapters from the ul with id ch, each named by its text and linked by its
     * href.
     */
    private void source() {
        DatabaseHelper.getInstance().saveComicSource(new Gson().fromJson("{\"bookSourceUrl\":\"" + host()
                + "\",\"bookSourceName\":\"Local\",\"enable\":true,\"ruleBookName\":\"tag.h1@text\",\"ruleChapterUrl\":\"id.chapters@href\","
                + "\"ruleChapterList\":\"//ul[@id='ch']/li/a\",\"ruleChapterName\":\"text\",\"ruleContentUrl\":\"href\"}", ComicSourceBean.class));
    }

    /** A comic fetched from the local source and stored on the shelf in the group. */
    private ComicShelfBean comic(String name, long groupId, long finalDate) {
        ComicShelfBean shelf = new ComicShelfBean();
        shelf.setTag(host());
        shelf.setNoteUrl(host() + "/comic/" + name);
        // Blocks until the server has answered both the comic page and its chapter list, so the
        // stored chapters match the chapters field at this moment.
        shelf = ComicModel.getInstance().getComicInfo(shelf).flatMap(ComicModel.getInstance()::getChapterList).blockingFirst();
        shelf.setGroupId(groupId);
        shelf.setFinalDate(finalDate);
        // The third argument sets both the final date and the serial number, which fixes the shelf
        // order.
        shelf.setSerialNumber((int) finalDate);
        ComicShelfRepository.saveShelfBook(shelf);
        return shelf;
    }

    private static ComicShelfGroupBean group(String name, int viewId, int sortId) {
        ComicShelfGroupBean group = new ComicShelfGroupBean();
        group.setGroupName(name);
        group.setEnable(true);
        group.setViewId(viewId);
        group.setSortId(sortId);
        // Numbers each new group after those already stored, so groups keep their creation order.
        group.setGroupNumber(ComicShelfRepository.getAllShelfGroups().size());
        ComicShelfRepository.insertShelfGroup(group);
        return group;
    }

    static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails with the type's name when home holds no such fragment.
        throw new AssertionError(type.getSimpleName());
    }

    /** Tab i of the shelf. */
    static BookShelfFragment shelf(HomeActivity home, int i) {
        // Idles so pending fragment work and posted loads finish before the tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (BookShelfFragment) BookListFragment.getFragments(fragment(home, BookListFragment.class)).get(i);
    }

    private static String error(BookShelfFragment shelf) {
        // Waits for the error view, since the shelf fills it after an async load.
        until(() -> shelf.error_view.getVisibility() == View.VISIBLE);
        return shelf.tvErrorView.getText().toString();
    }

    private static RecyclerView list(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.mRecyclerView);
        // Forces a layout at a fixed 480 by 800 size on every call, so the adapter's current rows
        // are bound as children before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The names the shelf shows (the list's tv_comic_name or the grid's tv_title). */
    static List<String> names(Fragment fragment) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(list.getLayoutManager() instanceof GridLayoutManager ? R.id.tv_title : R.id.tv_comic_name);
            // Rows without the name view, such as the banner header, are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Item i of the shelf, below the banner header of the whole shelf. */
    static View item(BookShelfFragment fragment, int i) {
        // The whole shelf (group 0) has the banner header at position 0, so item i sits at i + 1
        // there. A position not laid out has no holder and fails here.
        return list(fragment).findViewHolderForAdapterPosition(i + (fragment.getGroupId() == 0 ? 1 : 0)).itemView;
    }

    private static Dialog menu(BookShelfFragment fragment, int i) {
        // The long press opens the item's menu as the newest dialog.
        item(fragment, i).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view with the text in the dialog. */
    private static void click(Dialog dialog, String text) {
        View view = withText(dialog.getWindow().getDecorView(), text);
        // QMUI's menu items take the click on the row around the text
        if (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles so the click's effects are done before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
