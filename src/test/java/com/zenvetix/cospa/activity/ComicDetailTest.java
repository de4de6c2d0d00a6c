/*
 * Opens a comic's detail screen the way a user does, by searching two MockWebServer sources for
 * one title and clicking the first result, then checks what the screen shows and does. The two
 * servers are set up with different source names and item lists; the serve, search, url and
 * requested helpers come from SearchComicTest. Each test starts from the detail opened in setUp,
 * and both servers are shut down after it.
 */
package com.zenvetix.cospa.activity;

import static com.zenvetix.cospa.SettingsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.ChapterGridAdapter;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.widget.ChangeSourceDialog;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockWebServer;

/** A search result's detail, its chapters, the shelf, change of source and the menu. */
@RunWith(RobolectricTestRunner.class)
public class ComicDetailTest {
    final MockWebServer a = new MockWebServer();
    final MockWebServer b = new MockWebServer();
    ComicDetailActivity detail;

    static void click(RecyclerView list, int position) {
        // Runs pending main-thread work, so the adapter's latest data is in place before layout.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at 1000x2000; without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static ComicDetailActivity open(Intent intent) throws InterruptedException {
        ComicDetailActivity activity = Robolectric.buildActivity(ComicDetailActivity.class, intent).setup().get();
        // Waits until contentView is visible, which the tests take as the sign that the detail has
        // loaded.
        waitFor(() -> activity.contentView.getVisibility() == View.VISIBLE);
        return activity;
    }

    static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        // Both sources carry the searched title with the same author, so the search finds it on
        // both; only a also serves the second title.
        SearchComicTest.serve(a, "甲源", 0, "龙珠|鸟山明", "龙猫|宫崎骏");
        SearchComicTest.serve(b, "乙源", 300, "龙珠|鸟山明");
        SearchComicActivity search = SearchComicTest.search("龙珠");
        click(search.mRecyclerView, 0);
        // The detail is opened from the intent that the result click recorded, so it carries the
        // app's own extras.
        detail = open(shadowOf(search).getNextStartedActivity());
    }

    @After
    public void tearDown() throws Exception {
        // Both servers are shut down after every test so that each test starts new ones.
        a.shutdown();
        b.shutdown();
    }

    @Test
    public void detailShowsTheServersComicAndSwitchesChapterLayoutAndOrder() throws Exception {
        assertEquals("作者：鸟山明", text(detail.tvAuthor));
        // The description is the one served by a, named after that source.
        assertEquals("甲源 intro", text(detail.tvDescription));
        assertEquals("（共3个章节）｜（第1章节）", text(detail.tvCount));
        // The cover is requested from a, the server that supplied the detail.
        waitFor(() -> SearchComicTest.requested(a, "/cover.png"));
        ChapterGridAdapter chapters = (ChapterGridAdapter) detail.mRecyclerView.getAdapter();
        assertEquals("第1话", chapters.getList().get(0).getDurChapterName());
        GridLayoutManager layout = (GridLayoutManager) detail.mRecyclerView.getLayoutManager();
        // Four columns by default; each click on tvRange switches between 4 and 1.
        assertEquals(4, layout.getSpanCount());
        detail.tvRange.performClick();
        assertEquals(1, layout.getSpanCount());
        detail.tvRange.performClick();
        assertEquals(4, layout.getSpanCount());
        // Reversing the order puts the last chapter first in the adapter's list, so chapter 3 of 3
        // moves to index 0.
        detail.tvAsc.performClick();
        assertEquals("倒序⬆", text(detail.tvAsc));
        assertEquals("第3话", chapters.getList().get(0).getDurChapterName());
    }

    @Test
    public void addToShelfPutsItInTheChosenGroup() throws Exception {
        // Group 7 is stored first, so the chooser dialog can list it.
        ComicShelfRepository.insertShelfGroup(new ComicShelfGroupBean(7L, true, "热血", 0, 0, null, 0, 0, null, 1));
        detail.tvAddBookshelf.performClick();
        // The click is made on the parent of the view whose text is the group's name, not on the
        // text view itself.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((View) com.zenvetix.cospa.StartTest.withText(dialog.getWindow().getDecorView(), "热血").getParent()).performClick();
        assertEquals("移除书架", text(detail.tvAddBookshelf));
        // The shelf record is looked up by the comic's url on a, and its group id must equal the
        // chosen group's.
        assertEquals(7L, ComicShelfRepository.getShelfBook(SearchComicTest.url(a, "/comic/0")).getGroupId());
    }

    @Test
    public void overwritingASameNameComicWithoutASearchRecordKeepsTheDetailShown() throws Exception {
        ComicInfoBean sameName = new ComicInfoBean();
        sameName.setNoteUrl(SearchComicTest.url(b, "/comic/0"));
        sameName.setName("龙珠");
        // A stored comic with the same name but b's url, plus an emptied search table, leads the
        // shelf button to a dialog offering to overwrite.
        DatabaseManager.getInstance().getDaoSession().getComicInfoBeanDao().insert(sameName);
        DatabaseManager.getInstance().getDaoSession().getSearchComicBeanDao().deleteAll();
        detail.tvAddBookshelf.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        com.zenvetix.cospa.StartTest.withText(dialog.getWindow().getDecorView(), "覆盖").performClick();
        assertEquals(View.VISIBLE, detail.contentView.getVisibility());
    }

    @Test
    public void changeSourceListsTheComicOnTheOtherSourceAndOpensIt() throws Exception {
        detail.tvComicName.performClick();
        ChangeSourceDialog dialog = (ChangeSourceDialog) ShadowDialog.getLatestDialog();
        // The title counts the sources found, two here because a and b both serve the title; the
        // list fills asynchronously, hence the wait.
        waitFor(() -> text(dialog.tv_title).equals("换源列表（2）个"));
        // Position 1 is b's entry: picking it finishes this detail and records a start of one for
        // b.
        click(dialog.mSourceRecyclerView, 1);
        assertTrue(detail.isFinishing());
        ComicDetailActivity other = open(shadowOf(detail).getNextStartedActivity());
        assertEquals("乙源 intro", text(other.tvDescription));
    }

    @Test
    public void menuRefreshesClearsCacheSearchesAuthorAndShares() throws Exception {
        // This first check runs before the refresh and is not asserted; the wait after the refresh
        // is the check that counts.
        SearchComicTest.requested(a, "/comic/0");
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        waitFor(() -> SearchComicTest.requested(a, "/comic/0"));
        waitFor(() -> detail.contentView.getVisibility() == View.VISIBLE);

        detail.tvAddBookshelf.performClick();
        String chapterUrl = SearchComicTest.url(a, "/r/1");
        // Two image records for the same chapter, one not downloaded and one downloaded; the flag
        // appended to the image url keeps their urls distinct.
        for (boolean downloaded : new boolean[]{false, true}) {
            ComicContentImgBean image = new ComicContentImgBean();
            image.setChapterContentUrl(chapterUrl);
            image.setImgurl(chapterUrl + downloaded);
            image.setIsDownload(downloaded);
            DatabaseManager.getInstance().getDaoSession().getComicContentImgBeanDao().insert(image);
        }
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.clear_database));
        // Clearing the cache leaves one record, and the next assertion shows it is the downloaded
        // one.
        waitFor(() -> DatabaseManager.getInstance().getDaoSession().getComicContentImgBeanDao().count() == 1);
        List<ComicContentImgBean> left = DatabaseManager.getInstance().getDaoSession().getComicContentImgBeanDao().loadAll();
        assertTrue(left.get(0).getIsDownload());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.search_author));
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchComicActivity.class.getName(), search.getComponent().getClassName());
        // The author search passes the author's name alone as the keyword extra.
        assertEquals("鸟山明", search.getStringExtra("keyword"));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share_comic));
        // Sharing starts a chooser, and the send intent itself is inside its EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the name, the description and the url, joined by newlines.
        assertEquals("龙珠\n甲源 intro\n" + SearchComicTest.url(a, "/comic/0"), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
