package com.zenvetix.cospa.fragment;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.FileSelectorActivity;
import com.zenvetix.cospa.activity.LocalCompressActivity;
import com.zenvetix.cospa.activity.LocalPreviewActivity;
import com.zenvetix.cospa.activity.ZipFileManagerActivity;
import com.zenvetix.cospa.adapter.LocalCompressAdapter;
import com.zenvetix.cospa.adapter.LocalPreviewAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

/** J36-J39: local comics, on a folder of images and a zip that the test writes to the storage. */
@RunWith(RobolectricTestRunner.class)
public class LocalComicTest {
    private File storage;
    private File comic;
    private File zip;

    @Before
    public void writeFiles() throws Exception {
        storage = Environment.getExternalStorageDirectory();
        comic = new File(storage, "comic");
        for (String chapter : new String[]{"ch1", "ch2"}) {
            for (int page = 1; page <= 3; page++) {
                writeImage(new File(comic, chapter + "/" + page + ".png"));
            }
        }
        new File(storage, "notes.txt").createNewFile();
        zip = new File(storage, "book.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"10.png", "2.png", "1.png", "sub/1.png", "sub/2.png"}) {
                out.putNextEntry(new ZipEntry(name));
                ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", out);
            }
        }
    }

    private static void writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** The home screen's local tab. */
    private LocalComicFragment localTab() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        LocalComicFragment fragment = LocalComicFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Picks through the file selector that the add view opens; pick clicks in it. */
    private void add(LocalComicFragment tab, Consumer<FileSelectorActivity> pick) {
        tab.addComicView.performClick();
        Activity host = tab.getActivity();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class, started).setup().get();
        pick.accept(selector);
        assertTrue(selector.isFinishing());
        shadowOf(host).receiveResult(started, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        idle(tab.mRecyclerView);
    }

    static void idle(RecyclerView list) {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(id)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list, id));
    }

    @Test
    public void localTabAddsAFileAndAFolderListsThemAndRemovesOneAfterItsPrompt() {
        LocalComicFragment tab = localTab();
        add(tab, selector -> {
            idle(selector.mRecyclerView);
            List<String> offered = texts(selector.mRecyclerView, R.id.tv_file_name);
            assertTrue(offered.containsAll(List.of("comic", "book.zip")));
            assertFalse(offered.contains("notes.txt"));
            row(selector.mRecyclerView, R.id.tv_file_name, "book.zip").performClick();
        });
        add(tab, selector -> {
            idle(selector.mRecyclerView);
            row(selector.mRecyclerView, R.id.tv_file_name, "comic").findViewById(R.id.cb_file_select).performClick();
            selector.confirmButton.performClick();
        });
        assertEquals(List.of(zip.getPath(), comic.getPath()), texts(tab.mRecyclerView, R.id.tv_file_path));

        row(tab.mRecyclerView, R.id.tv_file_name, "book.zip").performLongClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.dlg_content)).getText().toString().contains("是否删除 book.zip？"));
        clickText(prompt.getWindow().getDecorView(), "确认");
        idle(tab.mRecyclerView);
        assertEquals(List.of(comic.getPath()), texts(tab.mRecyclerView, R.id.tv_file_path));
        assertTrue(zip.exists());
    }

    static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private void addFolder(LocalComicFragment tab, String name) {
        add(tab, selector -> {
            idle(selector.mRecyclerView);
            row(selector.mRecyclerView, R.id.tv_file_name, name).findViewById(R.id.cb_file_select).performClick();
            selector.confirmButton.performClick();
        });
    }

    /** Taps a saved comic on the local tab: the file selector opens on it. */
    private FileSelectorActivity open(LocalComicFragment tab, String name) {
        tab.loadLocalComics();
        idle(tab.mRecyclerView);
        row(tab.mRecyclerView, R.id.tv_file_name, name).performClick();
        Intent started = shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class, started).setup().get();
        idle(selector.mRecyclerView);
        return selector;
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void folderOpensInPreviewPagesOnToTheNextFolderAndReopensAtTheSavedPage() {
        LocalComicFragment tab = localTab();
        addFolder(tab, "comic");
        FileSelectorActivity reading = open(tab, "comic");
        assertEquals(List.of("ch1", "ch2"), texts(reading.mRecyclerView, R.id.tv_file_name));
        row(reading.mRecyclerView, R.id.tv_file_name, "ch1").performClick();
        idle(reading.mRecyclerView);
        row(reading.mRecyclerView, R.id.tv_file_name, "1.png").performClick();
        ActivityController<LocalPreviewActivity> controller = next(reading, LocalPreviewActivity.class);
        LocalPreviewActivity preview = controller.get();
        waitFor(() -> "1/3".contentEquals(preview.mHeadTitleRight.getText()));
        assertEquals("ch1", preview.statusChapterText.getText().toString());
        for (int i = 0; i < 20 && !"ch2 3/3".equals(preview.statusChapterText.getText() + " " + preview.mHeadTitleRight.getText()); i++) {
            preview.mZoomRecyclerView.scrollBy(0, 200);
            waitFor(() -> preview.mZoomRecyclerView.getAdapter().getItemCount() > 3 || preview.mZoomRecyclerView.canScrollVertically(1));
        }
        assertEquals("ch2 3/3", preview.statusChapterText.getText() + " " + preview.mHeadTitleRight.getText());
        controller.pause().stop().destroy();

        FileSelectorActivity again = open(tab, "comic");
        assertTrue(again.tvCurrentPosition.getText().toString().contains("ch2 3/3"));
        again.btnContinueReading.performClick();
        LocalPreviewActivity continued = next(again, LocalPreviewActivity.class).get();
        waitFor(() -> "3/3".contentEquals(continued.mHeadTitleRight.getText()));
        assertEquals("ch2", continued.statusChapterText.getText().toString());
        LocalPreviewAdapter pages = (LocalPreviewAdapter) continued.mZoomRecyclerView.getAdapter();
        View top = continued.mZoomRecyclerView.getChildAt(0);
        assertEquals(new File(comic, "ch2/3.png").getPath(), pages.getFile(continued.mZoomRecyclerView.getChildAdapterPosition(top)).getPath());
    }

    @Test
    public void zipOpensInCompressReaderInOrderAndItsTreeBrowsesToAPreview() {
        LocalComicFragment tab = localTab();
        add(tab, selector -> {
            idle(selector.mRecyclerView);
            row(selector.mRecyclerView, R.id.tv_file_name, "book.zip").performClick();
        });
        FileSelectorActivity reading = open(tab, "book.zip");
        row(reading.mRecyclerView, R.id.tv_file_name, "book.zip").performClick();
        LocalCompressActivity compress = next(reading, LocalCompressActivity.class).get();
        LocalCompressAdapter pages = (LocalCompressAdapter) compress.mZoomRecyclerView.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(pages.getZipEntry(i).getName());
        }
        assertEquals(List.of("1.png", "2.png", "10.png"), names);
        // A tap on the lower third of a page turns on (it reaches the page as well as the list).
        long t = SystemClock.uptimeMillis();
        compress.mZoomRecyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 400, 0));
        compress.mZoomRecyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(compress.mZoomRecyclerView.computeVerticalScrollOffset() > 0);

        row(reading.mRecyclerView, R.id.tv_file_name, "book.zip").performLongClick();
        ZipFileManagerActivity tree = next(reading, ZipFileManagerActivity.class).get();
        idle(tree.mRecyclerView);
        assertEquals(List.of("1.png", "2.png", "10.png", "sub"), texts(tree.mRecyclerView, R.id.tv_file_name));
        row(tree.mRecyclerView, R.id.tv_file_name, "sub").performClick();
        idle(tree.mRecyclerView);
        assertEquals(List.of("1.png", "2.png"), texts(tree.mRecyclerView, R.id.tv_file_name));
        row(tree.mRecyclerView, R.id.tv_file_name, "2.png").performClick();
        assertEquals(View.VISIBLE, tree.mComicPreview.getVisibility());
        assertEquals(2, tree.mZoomRecyclerView.getAdapter().getItemCount());
    }
}
