/*
 * Robolectric tests of the local comic flow, driven through the real screens: before each test a
 * folder of blank PNG chapters, a text file and a zip are written to external storage, then the
 * home screen's local tab adds them through the file selector and opens them in the folder reader,
 * the zip reader or the zip tree. Each hand-off is followed by taking the intent the current
 * screen started and building the next activity from it, and selector results are fed back to the
 * home activity by hand. Waits go through until, which advances the main looper's clock while
 * background loading runs in real time. Some checks span several screens in one test, such as a
 * reading position that must still be there when the comic is opened again.
 */
package com.zenvetix.cospa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.PreferenceHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.xw.repo.BubbleSeekBar;
import com.zenvetix.cospa.activity.FileSelectorActivity;
import com.zenvetix.cospa.activity.HomeActivity;
import com.zenvetix.cospa.activity.LocalCompressActivity;
import com.zenvetix.cospa.activity.LocalPreviewActivity;
import com.zenvetix.cospa.activity.ZipFileManagerActivity;
import com.zenvetix.cospa.adapter.LocalCompressAdapter;
import com.zenvetix.cospa.adapter.LocalPreviewAdapter;
import com.zenvetix.cospa.fragment.LocalComicFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Local comics, on a folder of images and a zip that the test writes to the storage. */
@RunWith(RobolectricTestRunner.class)
public class LocalComicTest {
    /**
     * Root of the image folder, with chapters ch1 and ch2.
     */
    private File comic;
    /**
     * book.zip in external storage; writeZip overwrites it.
     */
    private File zip;
    /**
     * The local tab of the running home screen; add and open read it, so a test must assign it
     * before calling them.
     */
    private LocalComicFragment tab;

    @Before
    public void writeFiles() throws Exception {
        // Runs before each test, so every test starts from the same files.
        File storage = Environment.getExternalStorageDirectory();
        comic = new File(storage, "comic");
        // ch1's pages are named 1, 2 and 10 so that a plain text sort (1, 10, 2) differs from the
        // numeric order 1, 2, 10 that the tests expect.
        for (String page : new String[]{"ch1/1.png", "ch1/2.png", "ch1/10.png", "ch2/1.png", "ch2/2.png", "ch2/3.png"}) {
            new File(comic, page).getParentFile().mkdirs();
            // Blank 40×60 images, enough to be readable PNG files.
            ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", new File(comic, page));
        }
        // A file that is not an image; the first test checks that the selector does not offer it.
        new File(storage, "notes.txt").createNewFile();
        zip = new File(storage, "book.zip");
        // The top-level entries are written as 10, 2, 1, and two more sit in the folder sub; the
        // readers are expected to show 1, 2, 10, with sub listed after the files.
        writeZip("10.png", "2.png", "1.png", "sub/1.png", "sub/2.png");
    }

    /** Writes book.zip with an image under each name. */
    private void writeZip(String... names) throws IOException {
        // Replaces any earlier book.zip with one holding exactly these entries.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                // putNextEntry closes the previous entry, so each image lands in its own entry.
                out.putNextEntry(new ZipEntry(name));
                ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", out);
            }
        }
    }

    /** Runs the main looper, its clock included, until done (the io threads get real time). */
    static void until(BooleanSupplier done) {
        SettingsTest.waitFor(() -> {
            // Every check first runs 50 ms of the main looper's clock, so delayed posts and
            // animations move on between checks.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    /** The home screen's local tab, from the app's start. */
    private LocalComicFragment localTab() {
        // Whatever SettingsTest.home returns is used as the started home activity.
        HomeActivity home = SettingsTest.home();
        SlidingTabLayout tabs = home.findViewById(R.id.tab_layout);
        ((View) tabs.getTitleView(StartTest.tabs(home).indexOf("本地")).getParent()).performClick();
        // The fragment is found by its type among the attached fragments; if none is there, the
        // test fails with "no local tab".
        for (Object fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LocalComicFragment) {
                return (LocalComicFragment) fragment;
            }
        }
        throw new AssertionError("no local tab");
    }

    /** Picks through the file selector that the add view opens; pick clicks in it. */
    private void add(Consumer<FileSelectorActivity> pick) {
        tab.addComicView.performClick();
        Activity home = tab.getActivity();
        // The add view has to start the selector for a result; its intent is then used to build a
        // real FileSelectorActivity.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class, started).setup().get();
        // Waits until the storage listing shows "comic", meaning the rows are loaded before pick
        // clicks in them.
        until(() -> texts(selector.mRecyclerView, R.id.tv_file_name).contains("comic"));
        pick.accept(selector);
        // Fails here if pick did not make the selector finish.
        assertTrue(selector.isFinishing());
        // Delivers the selector's result code and intent to the home activity, which is how the
        // tab learns what was picked.
        shadowOf(home).receiveResult(started, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /**
     * Reads the text of view id in each child the list has laid out, in layout order, so rows
     * scrolled out of sight are not included.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Waits until a row with that name is laid out and returns the first child that shows it.
     */
    static View row(RecyclerView list, String name) {
        until(() -> texts(list, R.id.tv_file_name).contains(name));
        return list.getChildAt(texts(list, R.id.tv_file_name).indexOf(name));
    }

    /**
     * Adds a folder by ticking its check box and confirming; a file is added with a plain tap on
     * its row instead (see the first test).
     */
    private void addFolder(String name) {
        add(selector -> {
            row(selector.mRecyclerView, name).findViewById(R.id.cb_file_select).performClick();
            selector.confirmButton.performClick();
        });
    }

    /** Taps a saved comic on the local tab: the file selector opens on it in reading mode. */
    private FileSelectorActivity open(String name) {
        row(tab.mRecyclerView, name).performClick();
        // The tab starts the selector for a result; the result is never fed back here, since these
        // tests only read inside it.
        Intent started = shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FileSelectorActivity.class, started).setup().get();
    }

    @Test
    public void localTabAddsAFileAndAFolderListsThemAndRemovesOneAfterItsPrompt() {
        tab = localTab();
        add(selector -> {
            // The selector's listing must include the zip and leave out notes.txt.
            List<String> offered = texts(selector.mRecyclerView, R.id.tv_file_name);
            assertTrue(offered.contains("book.zip"));
            assertFalse(offered.contains("notes.txt"));
            row(selector.mRecyclerView, "book.zip").performClick();
        });
        addFolder("comic");
        // The tab must list the two saved paths in the order they were added.
        List<String> both = List.of(zip.getPath(), comic.getPath());
        until(() -> both.equals(texts(tab.mRecyclerView, R.id.tv_file_path)));

        // A long click on a saved row opens the removal prompt, which names the file.
        row(tab.mRecyclerView, "book.zip").performLongClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.dlg_content)).getText().toString().contains("是否删除 book.zip？"));
        StartTest.withText(prompt.getWindow().getDecorView(), "确认").performClick();
        // After confirming, only the folder is left on the tab.
        until(() -> List.of(comic.getPath()).equals(texts(tab.mRecyclerView, R.id.tv_file_path)));
        // Removing an entry does not delete its file from storage.
        assertTrue(zip.exists());
    }

    private static String topPage(LocalPreviewActivity reader) {
        RecyclerView pages = reader.mZoomRecyclerView;
        // Child 0 is the topmost row laid out; its adapter position goes through the adapter to
        // the file on that page.
        return ((LocalPreviewAdapter) pages.getAdapter()).getFile(pages.getChildAdapterPosition(pages.getChildAt(0))).getPath();
    }

    @Test
    public void folderOpensInPreviewAtTheTappedPagePagesOnToTheNextFolderAndReopensAtTheSavedPage() {
        tab = localTab();
        addFolder("comic");
        FileSelectorActivity reading = open("comic");
        // Enters ch1, so the listing shows that chapter's pages.
        row(reading.mRecyclerView, "ch1").performClick();
        // the pages are listed, and counted for the reader, in the reader's order: 2.png is page 2
        until(() -> List.of("1.png", "2.png", "10.png").equals(texts(reading.mRecyclerView, R.id.tv_file_name)));
        row(reading.mRecyclerView, "2.png").performClick();
        Intent intent = shadowOf(reading).getNextStartedActivity();
        ActivityController<LocalPreviewActivity> controller = Robolectric.buildActivity(LocalPreviewActivity.class, intent).setup();
        LocalPreviewActivity preview = controller.get();
        // "2/3" is page 2 of ch1's 3 pages: the reader opens on the tapped page.
        until(() -> "2/3".contentEquals(preview.mHeadTitleRight.getText()));
        assertEquals("ch1", preview.statusChapterText.getText().toString());
        assertEquals(new File(comic, "ch1/2.png").getPath(), topPage(preview));
        String lastPage = new File(comic, "ch2/3.png").getPath();
        // Scrolls 200 px at a time, at most 20 times, until the top page is ch2/3.png.
        for (int i = 0; i < 20 && !lastPage.equals(topPage(preview)); i++) {
            preview.mZoomRecyclerView.scrollBy(0, 200);
            // After each scroll, waits until the next chapter has been appended (more than ch1's 3
            // items) or the list can still scroll down.
            until(() -> preview.mZoomRecyclerView.getAdapter().getItemCount() > 3 || preview.mZoomRecyclerView.canScrollVertically(1));
        }
        // The counter is per chapter: on the last page it reads 3/3 next to the chapter name ch2.
        assertEquals("ch2 3/3", preview.statusChapterText.getText() + " " + preview.mHeadTitleRight.getText());
        // The reader goes through pause, stop and destroy before the comic is opened again, and
        // the next open expects the position ch2 3/3 to be saved by then.
        controller.pause().stop().destroy();

        FileSelectorActivity again = open("comic");
        assertTrue(again.tvCurrentPosition.getText().toString().contains("ch2 3/3"));
        again.btnContinueReading.performClick();
        // The reader is whatever activity the continue button starts.
        LocalPreviewActivity continued = SettingsTest.next(again, LocalPreviewActivity.class);
        until(() -> "3/3".contentEquals(continued.mHeadTitleRight.getText()));
        assertEquals("ch2", continued.statusChapterText.getText().toString());
        assertEquals(lastPage, topPage(continued));
    }

    /**
     * Adds book.zip with a tap in the selector, then opens it from the tab; the selector in
     * reading mode is returned.
     */
    private FileSelectorActivity savedZip() {
        tab = localTab();
        add(selector -> row(selector.mRecyclerView, "book.zip").performClick());
        return open("book.zip");
    }

    @Test
    public void zipOpensInCompressReaderWithItsImagesInOrder() {
        FileSelectorActivity reading = savedZip();
        // A tap on the zip opens the zip reader; a long click opens the zip tree instead (see the
        // later tests).
        row(reading.mRecyclerView, "book.zip").performClick();
        LocalCompressActivity compress = SettingsTest.next(reading, LocalCompressActivity.class);
        LocalCompressAdapter pages = (LocalCompressAdapter) compress.mZoomRecyclerView.getAdapter();
        List<String> names = new ArrayList<>();
        // The first 3 adapter items must be the top-level images in numeric order, although they
        // were written as 10, 2, 1.
        for (int i = 0; i < 3; i++) {
            names.add(pages.getZipEntry(i).getName());
        }
        assertEquals(List.of("1.png", "2.png", "10.png"), names);
        // A tap on the lower third of a page turns on (it reaches the page as well as the list).
        long t = SystemClock.uptimeMillis();
        // A touch at (160, 400) goes down and comes up 50 ms later, which counts as a tap.
        compress.mZoomRecyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 400, 0));
        compress.mZoomRecyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 400, 0));
        // One second of main-looper time lets the scroll that turns the page run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(compress.mZoomRecyclerView.computeVerticalScrollOffset() > 0);
    }

    /** Paged auto play at the top speed keeps a page up for 5 s before it turns to the next. */
    static void autoPlayAtTopSpeed(BubbleSeekBar speed, View play, TextView page, String second) {
        String first = page.getText().toString();
        // The seek bar's maximum is the top speed.
        speed.setProgress(speed.getMax());
        // Handles the speed change before play is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        // After play the next main-looper task is due in the future, so the page does not turn at
        // once.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        // At 4 s the first page must still be up, and by 6 s the second: the turn comes between
        // those points, which fits the 5 s of the doc comment.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(first, page.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(second, page.getText().toString());
    }

    @Test
    public void pagedAutoPlayAtTopSpeedStillShowsEachPage() {
        FileSelectorActivity reading = savedZip();
        // Stores read mode 2 before the zip is opened, so the readers below start in it.
        PreferenceHelper.getInstance(reading).putInt("read_mode_key", 2);
        row(reading.mRecyclerView, "book.zip").performClick();
        LocalCompressActivity compress = SettingsTest.next(reading, LocalCompressActivity.class);
        until(() -> "1/3".contentEquals(compress.mHeadTitleRight.getText()));
        autoPlayAtTopSpeed(compress.bsb_auto, compress.autoPlayLayout, compress.mHeadTitleRight, "2/3");

        // The same zip opened by long click goes to the tree, where auto play is checked again.
        row(reading.mRecyclerView, "book.zip").performLongClick();
        ZipFileManagerActivity tree = SettingsTest.next(reading, ZipFileManagerActivity.class);
        until(() -> texts(tree.mRecyclerView, R.id.tv_file_name).contains("1.png"));
        row(tree.mRecyclerView, "1.png").performClick();
        // the folder beside the tapped image is no page
        until(() -> "1/3".contentEquals(tree.mHeadTitleRight.getText()));
        autoPlayAtTopSpeed(tree.bsb_auto, tree.autoPlayLayout, tree.mHeadTitleRight, "2/3");

        // The folder reader gets the same check, on ch1 of the image folder.
        addFolder("comic");
        FileSelectorActivity folder = open("comic");
        row(folder.mRecyclerView, "ch1").performClick();
        until(() -> texts(folder.mRecyclerView, R.id.tv_file_name).contains("1.png"));
        row(folder.mRecyclerView, "1.png").performClick();
        LocalPreviewActivity preview = SettingsTest.next(folder, LocalPreviewActivity.class);
        until(() -> "1/3".contentEquals(preview.mHeadTitleRight.getText()));
        autoPlayAtTopSpeed(preview.bsb_auto, preview.autoPlayLayout, preview.mHeadTitleRight, "2/3");
    }

    @Test
    public void zipWhoseFirstItemIsAFolderOpensWithItsTopLevelPages() throws IOException {
        // Rewrites book.zip with two top-level images written as b then a, and the two entries of
        // part2 mixed in between them.
        writeZip("b.png", "part2/3.png", "a.png", "part2/1.png");
        FileSelectorActivity reading = savedZip();
        row(reading.mRecyclerView, "book.zip").performClick();
        LocalCompressActivity compress = SettingsTest.next(reading, LocalCompressActivity.class);
        // "1/2" shows that only the two top-level images count as pages; part2's entries are left
        // out.
        until(() -> "1/2".contentEquals(compress.mHeadTitleRight.getText()));
        // The chapter text shows the name of the current page, a.png.
        assertEquals("a.png", compress.statusChapterText.getText().toString());
        LocalCompressAdapter pages = (LocalCompressAdapter) compress.mZoomRecyclerView.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pages.getItemCount(); i++) {
            names.add(pages.getZipEntry(i).getName());
        }
        assertEquals(List.of("a.png", "b.png"), names);
    }

    @Test
    public void zipTreeBrowsesItsFoldersAndPreviewsAnImage() {
        FileSelectorActivity reading = savedZip();
        row(reading.mRecyclerView, "book.zip").performLongClick();
        ZipFileManagerActivity tree = SettingsTest.next(reading, ZipFileManagerActivity.class);
        // The zip's root lists its images in numeric order, followed by the folder sub.
        until(() -> List.of("1.png", "2.png", "10.png", "sub").equals(texts(tree.mRecyclerView, R.id.tv_file_name)));
        row(tree.mRecyclerView, "sub").performClick();
        // Inside sub only that folder's two images are listed.
        until(() -> List.of("1.png", "2.png").equals(texts(tree.mRecyclerView, R.id.tv_file_name)));
        row(tree.mRecyclerView, "2.png").performClick();
        // Tapping an image shows the preview, which holds the 2 images of that folder.
        assertEquals(View.VISIBLE, tree.mComicPreview.getVisibility());
        assertEquals(2, tree.mZoomRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void longPressOnASavedComicOnlyAsksToRemoveIt() {
        tab = localTab();
        add(selector -> row(selector.mRecyclerView, "book.zip").performClick());
        View book = row(tab.mRecyclerView, "book.zip");
        // Drains every activity started so far, so the null check at the end sees only what the
        // press itself starts.
        while (shadowOf(tab.getActivity()).getNextStartedActivity() != null) {
        }
        // A press held past the long-press timeout, then released.
        long t = SystemClock.uptimeMillis();
        // The press goes down, 1 s of looper time passes (beyond the long-press timeout), and it
        // comes up at t + 1000.
        book.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        book.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.dlg_content)).getText().toString().contains("是否删除 book.zip？"));
        // The long press must not also count as a tap that opens the comic.
        assertEquals(null, shadowOf(tab.getActivity()).getNextStartedActivity());
    }

    @Test
    public void folderRemovedBeforeThePreviewLoadsShowsTheMissingFileMessage() {
        tab = localTab();
        addFolder("comic");
        FileSelectorActivity reading = open("comic");
        row(reading.mRecyclerView, "ch1").performClick();
        row(reading.mRecyclerView, "2.png").performClick();
        // The reader's intent is taken before the reader is built, so the chapter can be deleted
        // in between.
        Intent intent = shadowOf(reading).getNextStartedActivity();
        // Deletes ch1's pages and then the folder itself, since File.delete fails on a folder that
        // still has files in it.
        for (File page : new File(comic, "ch1").listFiles()) {
            page.delete();
        }
        new File(comic, "ch1").delete();
        LocalPreviewActivity preview = Robolectric.buildActivity(LocalPreviewActivity.class, intent).setup().get();
        // The reader must show its error view with the missing-file message and hide the page
        // indicator.
        until(() -> preview.error_view.getVisibility() == View.VISIBLE);
        assertEquals("文件不存在,请检查本地文件", preview.tvErrorView.getText().toString());
        assertEquals(View.GONE, preview.mIndicatorView.getVisibility());
    }

    @Test
    public void compressReaderSeekBarGoesToThePickedPage() {
        FileSelectorActivity reading = savedZip();
        row(reading.mRecyclerView, "book.zip").performClick();
        LocalCompressActivity compress = SettingsTest.next(reading, LocalCompressActivity.class);
        // Index 2 is the third page, 10.png, so the counter becomes 3/3.
        compress.mZoomRecyclerView.scrollToPosition(2);
        until(() -> "3/3".contentEquals(compress.mHeadTitleRight.getText()));
        // Calls the seek bar's progress callback directly with progress 1 as a user change; the
        // reader must go to 1/3, the page 1.png.
        compress.onProgressChanged(compress.mSeekBarScroll, 1, true);
        until(() -> "1/3".contentEquals(compress.mHeadTitleRight.getText()));
        assertEquals("1.png", compress.statusChapterText.getText().toString());
    }
}
