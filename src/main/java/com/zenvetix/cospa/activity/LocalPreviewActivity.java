/*
 * Shows the image files of a local comic folder as a reader, one page per list item. initData
 * takes the RipeFile, start position and continue-reading flag from the Intent, and loadChapter
 * builds a sorted FileSnapshot of the folder on the single Rx thread before passing its image
 * files to LocalPreviewAdapter. The stored read mode picks the view and the gestures: mode 1 uses
 * the vertical zoomable list, mode 2 horizontal paging, and mode 3 reversed horizontal paging.
 * CustomScrollListener tracks the visible page for the header, seek bar and saved path, and asks
 * for the previous or next sibling folder near either end. onPause writes that position to the
 * database.
 */
package com.zenvetix.cospa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.support.v4.ReaderTapZones;
import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.support.v4.CenterPositionFinder;
import io.reactivex.Single;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.StringHelper;
import io.reactivex.disposables.CompositeDisposable;
import android.support.v4.RefreshLocalFileMessageSubject;
import android.support.v4.ScreenHelper;
import android.support.v4.StatusBarUtils;
import android.support.v4.BatteryUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.LocalPreviewAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.FileSnapshot;
import com.zenvetix.cospa.bean.RipeFile;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.widget.BrightnessSettingWindow;
import com.zenvetix.cospa.widget.MenuSettingDialog;
import com.zenvetix.cospa.widget.view.BatteryView;
import com.zenvetix.cospa.widget.view.ButtomMenuLayout;
import com.zenvetix.cospa.widget.view.OnTapGestureListener;
import com.zenvetix.cospa.widget.view.PreCacheLayoutManager;
import com.zenvetix.cospa.widget.view.RecyclerViewPager;
import com.zenvetix.cospa.widget.view.ReverseSeekBar;
import com.zenvetix.cospa.widget.view.ZoomableRecyclerView;
import com.xw.repo.BubbleSeekBar;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Passes itself to File.listFiles as the FileFilter, so every folder listing here uses accept().
 * It also serves as the click, seek bar, tap-gesture and item-touch listener for the views bound
 * below.
 */
public class LocalPreviewActivity extends BaseActivity implements FileFilter, View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnTapGestureListener, View.OnTouchListener, DiscreteSeekBar.OnProgressChangeListener, RecyclerView.OnItemTouchListener {
    private static final String TAG = LocalPreviewActivity.class.getSimpleName();
    @BindView(R.id.mSeekBarScroll)
    public ReverseSeekBar mSeekBarScroll;
    @BindView(R.id.buttomLayout)
    public ButtomMenuLayout buttomLayout;
    @BindView(R.id.contentView)
    public RelativeLayout contentView;
    @BindView(R.id.mIndicatorView)
    public AVLoadingIndicatorView mIndicatorView;
    @BindView(R.id.g_headtitle_right)
    public TextView mHeadTitleRight;
    @BindView(R.id.tv_setting)
    public TextView tvSetting;
    @BindView(R.id.tv_auto_play)
    public TextView tvAutoPlay;
    @BindView(R.id.iv_auto_play)
    public ImageView ivAutoPlay;
    @BindView(R.id.tv_catalog)
    public TextView tvCatalog;
    @BindView(R.id.tv_brightness)
    public TextView tvBrightness;
    @BindView(R.id.auto_play_layout)
    public LinearLayout autoPlayLayout;
    @BindView(R.id.bsb_auto)
    public BubbleSeekBar bsb_auto;
    @BindView(R.id.ll_seek_progress)
    public LinearLayout ll_seek_progress;
    @BindView(R.id.mButtomMenu)
    public LinearLayout mButtomMenu;
    @BindView(R.id.ll_auto)
    public LinearLayout ll_auto;
    @BindView(R.id.rootView)
    public RelativeLayout rootView;
    /**
     * Paged reading surface for modes 2 and 3; setupReadModeViews hides it in mode 1, so only one
     * of the two lists is live at a time.
     */
    @BindView(R.id.mRecyclerViewPager)
    public RecyclerViewPager mRecyclerViewPager;
    /**
     * Vertical reading surface used only in mode 1, with double-tap zoom and the auto-scroll
     * runner acting on it.
     */
    @BindView(R.id.mZoomRecyclerView)
    public ZoomableRecyclerView mZoomRecyclerView;
    @BindView(R.id.error_view)
    public RelativeLayout error_view;
    @BindView(R.id.tv_retry)
    public TextView tvRetry;
    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;
    @BindView(R.id.preChapter)
    public TextView preChapter;
    @BindView(R.id.nextChapter)
    public TextView nextChapter;
    @BindView(R.id.mIndicatorRoot)
    public RelativeLayout mIndicatorRoot;
    @BindView(R.id.status_time_text)
    public TextView statusTimeText;
    @BindView(R.id.status_chapter_text)
    public TextView statusChapterText;
    @BindView(R.id.status_battery_text)
    public TextView statusBatteryText;
    @BindView(R.id.status_battery_view)
    public BatteryView batteryView;
    @BindView(R.id.comic_status_bar)
    public LinearLayout comic_status_bar;
    /**
     * Overlay whose alpha is set straight from the brightness window's slider in
     * onWindowBrightness.
     */
    @BindView(R.id.v_brightness)
    public View v_brightness;
    /**
     * Item index to scroll to after the first load; it is also put back into the Intent when a
     * paging setting relaunches the activity.
     */
    public Integer position;
    /**
     * Holds currentPage at the moment the seek bar moves, so onProgressChanged can turn the new
     * seek value into a relative jump.
     */
    private int progressOffset = 0;
    /**
     * Set true by hideProgress and false by the two error views, so it records whether content or
     * an error is on screen.
     */
    public boolean isLoaded = true;

    /**
     * Touch-down point and slop flag used by onInterceptTouchEvent to tell a tap from a drag; they
     * are reset on each ACTION_DOWN.
     */
    private int touchDownX = 0;
    private int touchDownY = 0;
    private boolean touchMoved = false;
    /**
     * Centre third of the screen, built on the first tap and reused for every later tap.
     */
    private RectF menuRegion = null;

    @BindView(R.id.ll_click_event)
    public LinearLayout ll_click_event;


    @BindView(R.id.ll_up_down_tips)
    public LinearLayout ll_up_down_tips;
    @BindView(R.id.scroll_mode_event_up_down)
    public LinearLayout scroll_mode_event_up_down;
    @BindView(R.id.ll_up_down_content)
    public LinearLayout ll_up_down_content;
    @BindView(R.id.event_top)
    public Button event_top;
    @BindView(R.id.event_up_down_middle)
    public Button event_up_down_middle;
    @BindView(R.id.event_bottom)
    public Button event_bottom;
    @BindView(R.id.iv_close_up_down_tips)
    public AppCompatImageView iv_close_up_down_tips;
    @BindView(R.id.scroll_mode_event_left_right)
    public LinearLayout scroll_mode_event_left_right;
    @BindView(R.id.ll_left_right_content)
    public LinearLayout ll_left_right_content;
    @BindView(R.id.event_left)
    public Button event_left;
    @BindView(R.id.event_middle)
    public Button event_middle;
    @BindView(R.id.event_right)
    public Button event_right;
    @BindView(R.id.ll_left_right_tips)
    public LinearLayout ll_left_right_tips;
    @BindView(R.id.iv_close_left_right_tips)
    public AppCompatImageView iv_close_left_right_tips;

    /**
     * Book opened from the Intent; its current page path is updated on every scroll and is the
     * search key for findCurrentDir.
     */
    public RipeFile bookFile;
    /**
     * 1-based page index of the first visible item, or -1 before any scroll has reported a page.
     */
    private int currentPage = -1;
    private boolean isContinueReading;
    /**
     * Actions per tap zone and key: slots 0 to 2 belong to the three screen thirds, slot 3 to
     * volume up and slot 4 to volume down, with values read by handleZoneAction.
     */
    private int[] zoneActions;
    /**
     * Folder that directly holds the current page file, as found by findCurrentDir; the chapter
     * lookups list its siblings.
     */
    private File currentDir;
    /**
     * Subscriptions of the latest next-chapter, previous-chapter and page loads; each is removed
     * from loadDisposables, and so disposed, before a new one of the same kind starts.
     */
    private Disposable nextChapterDisposable;
    private Disposable preChapterDisposable;
    private Disposable pageLoadDisposable;
    /**
     * Page shown first on screen, set by the scroll listener; its parent path locates the current
     * chapter among its siblings, and saveProgress reads its page numbers.
     */
    private RipeFile currentFile;
    private boolean autoPlaying = false;

    private ImmersionBar immersionBar;
    private PagerSnapHelper snapHelper;


    private MenuSettingDialog menuDialog;
    private BrightnessSettingWindow brightnessWindow;
    /**
     * Milliseconds between auto-scroll steps in roll mode.
     */
    private final long defaultDelay = 5L;
    private boolean hasPendingLoad = false;
    /**
     * Latches that let a scroll start at most one previous or next chapter load until the visible
     * page index changes.
     */
    private boolean canLoadPrev = true;
    private boolean canLoadNext = true;
    /**
     * Shared by whichever list the read mode shows; hasMorePages, getCurrentPosition and the
     * scroll listener query it.
     */
    private PreCacheLayoutManager layoutManager;
    private StatusReceiver statusReceiver;
    /**
     * Sort order passed to FileComparator; 0 sorts by the padded number in each name, ascending.
     */
    private int sortMode = 0;
    private boolean sortPending;
    /**
     * Extensions matched case-insensitively against the end of a file name in accept().
     */
    private String[] imageExtensions = new String[]{
            "png", "jpg", "jpeg", "webp", "gif"
    };
    /**
     * Each loadSnapshot pushes the snapshot it replaces here, so the stack grows by one per folder
     * load; the first push stores null.
     */
    private final Stack<FileSnapshot> snapshotStack = new Stack<>();
    /**
     * Snapshot of the folder most recently loaded; the chapter lookups start their search from its
     * parent.
     */
    private FileSnapshot currentSnapshot;
    private final Comparator collator = Collator.getInstance(Locale.CHINA);
    /**
     * Owns every load subscription; removing an entry from it also disposes that entry.
     */
    private final CompositeDisposable loadDisposables = new CompositeDisposable();

    /**
     * Orders folders before files, then compares within each group by sortMode: 0 by padded number
     * ascending, 1 descending, 2 oldest modified first, 3 newest first, 4 smallest size first, and
     * any other value like 0.
     */
    public class FileComparator implements Comparator<RipeFile> {
        public int sortMode;

        public FileComparator(int sortMode) {
            this.sortMode = sortMode;
        }

        @Override
        public int compare(RipeFile s1, RipeFile s2) {
            File o1 = s1.getFile();
            File o2 = s2.getFile();
            boolean d1 = o1.isDirectory();
            boolean d2 = o2.isDirectory();
            // A folder against a file decides the order right away; two folders or two files fall
            // through to the sortMode comparison.
            if (d1 && o2.isFile()) {
                return -1;
            } else if (d2 && o1.isFile()) {
                return 1;
            } else {
                int sortMode = this.sortMode;
                if (sortMode == 0) {
                    // Only the padded first number of each name is compared, so "a1.jpg" and
                    // "b1.jpg" tie, and the stable Collections.sort keeps them in listing order.
                    return padPageNumber(o1.getName()).compareTo(padPageNumber(o2.getName()));
                }
                if (sortMode == 1) {
                    return padPageNumber(o2.getName()).compareTo(padPageNumber(o1.getName()));
                }
                if (sortMode == 2) {
                    // Long.compare avoids the overflow that subtracting two large timestamps or
                    // sizes could cause.
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
                if (sortMode == 3) {
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }
                if (sortMode == 4) {
                    return Long.compare(o1.length(), o2.length());
                }
                return padPageNumber(o1.getName()).compareTo(padPageNumber(o2.getName()));
            }
        }
    }

    /**
     * Sorts the list in place; a null list is left alone and sortPending stays as it was.
     */
    private void sortFiles(List<RipeFile> files, final int sortMode) {
        if (files == null) {
            return;
        }
        Collections.sort(files, new FileComparator(sortMode));
        sortPending = false;
    }

    /**
     * Runs inside the Single on the Rx thread; on success it makes the new snapshot current before
     * emitting, and a missing, non-folder or empty folder turns into onError instead.
     */
    private void loadSnapshot(final RipeFile dir, SingleEmitter emitter) throws Exception {
        FileSnapshot snapshot = loadFolderSnapshot(dir);
        if (snapshot != null) {
            snapshotStack.push(currentSnapshot);
            currentSnapshot = snapshot;
            emitter.onSuccess(snapshot);
        } else {
            emitter.onError(new Exception("snapshot push failed!"));
        }
    }

    /**
     * Returns null when the folder is null, missing or not a directory; buildSnapshot also returns
     * null when the filtered listing is empty or null.
     */
    private FileSnapshot loadFolderSnapshot(RipeFile dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return null;
        }
        File[] files = dir.getFile().listFiles(this);
        return buildSnapshot(files, dir);
    }

    /**
     * Opens the reader without the continue-reading flag, so initData reads it as false and the
     * first load uses the folder snapshot.
     */
    public static void start(Context context, RipeFile file, Integer position) {
        Intent starter = new Intent(context, LocalPreviewActivity.class);
        starter.putExtra("RipeFile", file);
        starter.putExtra("POSITION", position);
        context.startActivity(starter);
    }

    /**
     * The continue-reading flag makes the first load re-read the folder that holds the saved page
     * path instead of the opened folder.
     */
    public static void startContinueReading(Context context, RipeFile file, Integer position, boolean isContinueReading) {
        Intent starter = new Intent(context, LocalPreviewActivity.class);
        starter.putExtra("RipeFile", file);
        starter.putExtra("POSITION", position);
        starter.putExtra("IS_CONTINUE_READING", isContinueReading);
        context.startActivity(starter);
    }

    /**
     * Calls Activity's non-public convertFromTranslucent through reflection; any failure,
     * including a missing method, is caught and ignored so startup goes on.
     */
    public static void makeOpaque(Activity activity) {
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("convertFromTranslucent");
            getActivityOptions.setAccessible(true);
            getActivityOptions.invoke(activity);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Created with no Looper argument, so it posts the auto-scroll runner on the thread that
     * constructs the activity.
     */
    private Handler handler = new Handler();
    private AutoScrollRunner autoScrollRunner = new AutoScrollRunner();

    /**
     * Does nothing if already playing. In roll mode each tick scrolls dp2px(progress * 2), for
     * example 6 dp per 5 ms tick at progress 3. In paged modes the delay is max(max - progress,
     * 0.5) * 10 seconds: max 10 and progress 7 give 30 seconds, and progress at max gives 5
     * seconds.
     */
    private void startAutoPlay() {
        if (autoPlaying) return;
        autoPlaying = true;
        ll_auto.setVisibility(View.VISIBLE);
        ll_seek_progress.setVisibility(View.GONE);
        ivAutoPlay.setImageResource(R.drawable.ic_white_pause);
        int mode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        if (mode == 1) {
            autoScrollRunner.scrolledDistance = 0;
            autoScrollRunner.maxDistance = Integer.MAX_VALUE;
            float velocity = bsb_auto.getProgressFloat();
            autoScrollRunner.step = (int) ScreenHelper.dp2px(this, velocity * 2);
            handler.postDelayed(autoScrollRunner, defaultDelay);
        } else {
            float max = bsb_auto.getMax();
            float min = bsb_auto.getProgressFloat();
            float last = Math.max(max - min, 0.5f) * 10;
            handler.postDelayed(autoScrollRunner, (long) (last * 1000));
        }
    }

    // 点击区域或音量键对应的动作
    private void handleZoneAction(int action) {
        // Codes 1 and 2 move back or forward one page, 4 and 5 load the previous or next chapter,
        // and 11 toggles the bottom menu; 0 and every other code do nothing.
        switch (action) {
            case 1:
                scrollUpPage();
                break;
            case 2:
                scrollToNextPage();
                break;
            case 4:
                goToPreviousChapter();
                break;
            case 5:
                goToNextChapter();
                break;
            case 11:
                toggleBottomMenu();
                break;
        }
    }

    /**
     * Setting maxDistance to 0 makes a runner that is already running take its stop branch, and
     * removeCallbacks drops the pending post.
     */
    private void stopAutoPlay() {
        if (!autoPlaying) return;
        autoPlaying = false;
        ll_auto.setVisibility(View.GONE);
        ll_seek_progress.setVisibility(View.GONE);
        ivAutoPlay.setImageResource(R.drawable.ic_white_auto_play);

        autoScrollRunner.maxDistance = 0;
        handler.removeCallbacks(autoScrollRunner);
    }

    /**
     * Reschedules itself through handler until stopped. In roll mode it scrolls by step until
     * maxDistance is reached or the list can scroll no further down, then resets its counters. In
     * paged modes it turns one page per delay.
     */
    public class AutoScrollRunner implements Runnable {
        public int scrolledDistance;
        public int step;
        public int maxDistance;

        private AutoScrollRunner() {
        }

        @Override
        public void run() {
            int mode = PreferenceHelper.getInstance(LocalPreviewActivity.this).getInt("read_mode_key", 1);
            if (mode == 1) {
                // canScrollVertically(1) is false at the bottom of the loaded pages, which ends
                // roll-mode auto play without a chapter load.
                if (scrolledDistance < maxDistance && mZoomRecyclerView.canScrollVertically(1)) {
                    scrolledDistance += step;
                    int offsetY = mZoomRecyclerView.getScrollY() + step;
                    mZoomRecyclerView.scrollBy(0, offsetY);
                    handler.removeCallbacks(autoScrollRunner);
                    handler.postDelayed(autoScrollRunner, defaultDelay);
                } else {
                    // Clearing all three counters means a new startAutoPlay must set step and
                    // maxDistance again before scrolling resumes.
                    step = maxDistance = scrolledDistance = 0;
                    handler.removeCallbacks(autoScrollRunner);
                }
            } else {
                // Modes other than 2 call scrollToPrevPage, which in mode 3 moves to the next item
                // index, so auto play in the reversed layout still moves forward.
                if (mode == 2) {
                    scrollToNextPage();
                } else {
                    scrollToPrevPage();
                }
                float max = bsb_auto.getMax();
                float min = bsb_auto.getProgressFloat();
                float last = Math.max(max - min, 0.5f) * 10;
                // The pending post is removed before posting again, so at most one tick stays
                // queued.
                handler.removeCallbacks(autoScrollRunner);
                handler.postDelayed(autoScrollRunner, (long) (last * 1000));
            }
        }
    }

    /**
     * Stores the mode and recreates the activity, because the list, layout manager, snap helper
     * and tap zones are all chosen once in initViews.
     */
    private void setReadMode(int readMode) {
        PreferenceHelper.getInstance(this).putInt("read_mode_key", readMode);
        this.recreate();
    }

    private int getReadMode() {
        return PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
    }

    /**
     * Refreshes the battery level and clock text in the in-reader status bar whenever the minute
     * ticks or the battery state changes.
     */
    public class StatusReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint("DefaultLocale")
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateBatteryAndTime();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                updateBatteryAndTime();
            }
        }

        /**
         * Registers the outer statusReceiver field, not this instance, so the field must hold this
         * receiver first, as onResume does. ACTION_BATTERY_CHANGED is sticky, so the current level
         * arrives right after registration.
         */
        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(statusReceiver, intentFilter);
        }

        /**
         * Clearing the field lets onDestroy skip a second unregister after onPause has already
         * done it.
         */
        public void unregister() {
            unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    private void updateBatteryAndTime() {
        int level = BatteryUtils.getBatteryLevel(this);
        statusBatteryText.setText("" + level);
        batteryView.setPower(level);
        statusTimeText.setText(StringHelper.formatTime(System.currentTimeMillis(), "HH:mm"));
    }

    /**
     * Splits the screen into thirds and returns the configured action for the tapped third. Mode 1
     * uses rows, mode 2 uses columns, and mode 3 mirrors the columns. On a 1080-pixel-wide screen,
     * x = 100 falls in the left third and gives zoneActions[0] in mode 2 but zoneActions[2] in
     * mode 3. A tap exactly on a dividing line matches no branch and returns 0, which
     * handleZoneAction ignores.
     */
    private int getTouchZone(float x, float y) {
        Point screenPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenPoint);
        int mode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        int zone = 0;
        float colWidth = screenPoint.x / 3f;
        float rowHeight = screenPoint.y / 3f;

        if (mode == 1) { // 上、中、下
            if (y < rowHeight) {
                zone = zoneActions[0]; //上方
            } else if (y > rowHeight && y < rowHeight * 2) {
                zone = zoneActions[1]; //中間
            } else if (y > rowHeight * 2) {
                zone = zoneActions[2]; //下方
            }
        } else if (mode == 3) {
            if (x < colWidth) {
                zone = zoneActions[2]; //左方
            } else if (x > colWidth && x < colWidth * 2) {
                zone = zoneActions[1]; //中間
            } else if (x > colWidth * 2) {
                zone = zoneActions[0]; //右方
            }
        } else {
            if (x < colWidth) {
                zone = zoneActions[0]; //左方
            } else if (x > colWidth && x < colWidth * 2) {
                zone = zoneActions[1]; //中間
            } else if (x > colWidth * 2) {
                zone = zoneActions[2]; //右方
            }
        }

        return zone;
    }

    private LocalPreviewAdapter adapter;

    /**
     * Builds the reading UI for the stored mode: tap zones, tip overlay, visible list, layout
     * manager, snap helper, menu and brightness callbacks, and the adapter. menuDialog and
     * brightnessWindow must exist before this runs.
     */
    private void setupReadModeViews() {
        int mode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        //set read mode action
        zoneActions = mode == 1 ? ReaderTapZones.forScrollMode(this) : ReaderTapZones.forPagingMode(this);

        // Each mode has its own "show tips" preference, so hiding the overlay in one mode leaves
        // it on for the others.
        boolean showTips;
        //RollMode
        if (mode == 1) {
            showTips = PreferenceHelper.getInstance(this).getBoolean("show_mode_roll_click_tips", true);
            scroll_mode_event_up_down.setVisibility(View.VISIBLE);
            scroll_mode_event_left_right.setVisibility(View.GONE);
            ll_click_event.setOnClickListener(this::hideRollTipsOnClick);
            iv_close_up_down_tips.setOnClickListener(this::hideRollTipsClose);
            ll_up_down_tips.setOnClickListener(this::hideRollTipsLeft);
            ll_up_down_content.setOnClickListener(this::hideRollTipsContent);
            event_top.setOnClickListener(this::hideRollTipsTop);
            event_up_down_middle.setOnClickListener(this::hideRollTipsMiddle);
            event_bottom.setOnClickListener(this::hideRollTipsBottom);
        } else if (mode == 2) {
            showTips = PreferenceHelper.getInstance(this).getBoolean("show_mode_normal_click_tips", true);
            scroll_mode_event_up_down.setVisibility(View.GONE);
            scroll_mode_event_left_right.setVisibility(View.VISIBLE);
            ll_click_event.setOnClickListener(this::hideNormalTipsOnClick);
            iv_close_left_right_tips.setOnClickListener(this::hideNormalTipsClose);
            ll_left_right_tips.setOnClickListener(this::hideNormalTipsLeft);
            ll_left_right_content.setOnClickListener(this::hideNormalTipsContent);
            event_left.setOnClickListener(this::hideNormalTipsPrev);
            event_middle.setOnClickListener(this::hideNormalTipsMiddle);
            event_right.setOnClickListener(this::hideNormalTipsNext);

            event_right.setText("下一页");
            event_left.setText("上一页");
        } else if (mode == 3) {
            showTips = PreferenceHelper.getInstance(this).getBoolean("show_japan_mode_click_tips", true);
            scroll_mode_event_up_down.setVisibility(View.GONE);
            scroll_mode_event_left_right.setVisibility(View.VISIBLE);
            ll_click_event.setOnClickListener(this::hideJapanTipsOnClick);
            iv_close_left_right_tips.setOnClickListener(this::hideJapanTipsClose);
            ll_left_right_tips.setOnClickListener(this::hideJapanTipsLeft);
            ll_left_right_content.setOnClickListener(this::hideJapanTipsContent);
            event_left.setOnClickListener(this::hideJapanTipsPrev);
            event_middle.setOnClickListener(this::hideJapanTipsMiddle);
            event_right.setOnClickListener(this::hideJapanTipsNext);

            event_right.setText("上一页");
            event_left.setText("下一页");
        } else {
            // An unknown mode shows the overlay but sets no listeners that could hide it.
            showTips = true;
        }

        if (showTips)
            ll_click_event.setVisibility(View.VISIBLE);
        else
            ll_click_event.setVisibility(View.GONE);

        // Only the list chosen here becomes visible; getCurrentPosition and the rest pick the same
        // list from the same preference.
        if (mode == 1) {
            mZoomRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerViewPager.setVisibility(View.GONE);

            mZoomRecyclerView.setScaleFactor(2f);
            mZoomRecyclerView.setDoubleTap(PreferenceHelper.getInstance(this).getBoolean("double_click_zoom_key", true));
            mZoomRecyclerView.setTapListenerListener(this);
        } else {
            mZoomRecyclerView.setVisibility(View.GONE);
            mRecyclerViewPager.setVisibility(View.VISIBLE);

            // Quick paging sets a near-zero scroll speed so page turns look instant; otherwise
            // 0.12 gives a visible slide.
            boolean quickPage = PreferenceHelper.getInstance(this).getBoolean("quick_page_key", false);
            if (quickPage) {
                mRecyclerViewPager.setScrollSpeed(0.000001f);
            } else {
                mRecyclerViewPager.setScrollSpeed(0.12f);
            }
            mRecyclerViewPager.setTriggerOffset(0.19999999f);
            mRecyclerViewPager.setScaleFactor(2f);
            mRecyclerViewPager.setDoubleTap(PreferenceHelper.getInstance(this).getBoolean("double_click_zoom_key", true));
            mRecyclerViewPager.setTapListenerListener(this);
        }

        // The extra layout space of 2 keeps a little off-screen content laid out for the shared
        // layout manager.
        layoutManager = new PreCacheLayoutManager(this) {
            @Override
            public int getExtraLayoutSpace(RecyclerView.State state) {
                return 2;
            }
        };

        if (mode == 2) {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerViewPager.setLayoutManager(layoutManager);
            snapHelper = new PagerSnapHelper();
            // attachToRecyclerView throws IllegalStateException when an OnFlingListener is already
            // set, so the listener is cleared first.
            mRecyclerViewPager.setOnFlingListener(null); //remove OnFlingListener
            snapHelper.attachToRecyclerView(mRecyclerViewPager);
        } else if (mode == 3) {
            // A reversed horizontal layout puts item 0 at the right edge, which gives
            // right-to-left paging.
            layoutManager.setReverseLayout(true); // 设置顺序为逆向顺序
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerViewPager.setLayoutManager(layoutManager);
            snapHelper = new PagerSnapHelper();
            mRecyclerViewPager.setOnFlingListener(null); //remove OnFlingListener
            snapHelper.attachToRecyclerView(mRecyclerViewPager);
        } else {
            // Roll mode needs no snapping; snapHelper is still null on a fresh activity, hence the
            // null check.
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mZoomRecyclerView.setLayoutManager(layoutManager);
            if (snapHelper != null)
                snapHelper.attachToRecyclerView(null); //detach snap helper
        }

        menuDialog.initClickTips();
        menuDialog.updateReadModeColor(mode);
        // Callbacks from the settings dialog. Changes to paging, reverse order or white-edge
        // cropping restart the activity, because the adapter reads those flags only when it is
        // created.
        menuDialog.setOnCallbackListener(new MenuSettingDialog.onCallbackListener() {
            // Dismiss handlers for tips reopened from the dialog; unlike the activity's hide
            // methods, they do not clear the "show tips" preference.
            private void hideUpDownClose(View view) {
                scroll_mode_event_up_down.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            private void hideUpDownOnTap(View view) {
                scroll_mode_event_up_down.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            private void hideLeftRightSide(View view) {
                scroll_mode_event_left_right.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            private void hideLeftRightTips(View view) {
                scroll_mode_event_left_right.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            private void hideLeftRightOnTap(View view) {
                scroll_mode_event_left_right.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            private void hideLeftRightClose(View view) {
                scroll_mode_event_left_right.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            // Shows the tap-zone overlay for the current mode again and wires its dismiss
            // handlers, with the button labels swapped in mode 3 to match the reversed direction.
            @Override
            public void onClickEventPosition() {
                updateSystemBars();
                int readMode = getReadMode();
                if (readMode == 1) {
                    scroll_mode_event_up_down.setVisibility(View.VISIBLE);
                    scroll_mode_event_left_right.setVisibility(View.GONE);

                    ll_click_event.setOnClickListener(this::hideUpDownOnTap);
                    iv_close_up_down_tips.setOnClickListener(this::hideUpDownClose);
                } else if (readMode == 2) {
                    scroll_mode_event_up_down.setVisibility(View.GONE);
                    scroll_mode_event_left_right.setVisibility(View.VISIBLE);

                    ll_click_event.setOnClickListener(this::hideLeftRightSide);
                    iv_close_left_right_tips.setOnClickListener(this::hideLeftRightTips);
                    event_right.setText("下一页");
                    event_left.setText("上一页");
                } else if (readMode == 3) {
                    scroll_mode_event_up_down.setVisibility(View.GONE);
                    scroll_mode_event_left_right.setVisibility(View.VISIBLE);

                    ll_click_event.setOnClickListener(this::hideLeftRightOnTap);
                    iv_close_left_right_tips.setOnClickListener(this::hideLeftRightClose);
                    event_right.setText("上一页");
                    event_left.setText("下一页");
                }
                ll_click_event.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShowComicState() {
                if (PreferenceHelper.getInstance(LocalPreviewActivity.this).getBoolean("hide_comic_status_key", false)) {
                    comic_status_bar.setVisibility(View.GONE);
                } else {
                    comic_status_bar.setVisibility(View.VISIBLE);
                }
            }

            // Reapplies ImmersionBar with only the status bar setting taken into account.
            @Override
            public void onSwitchStatusBar() {
                boolean showStatusBar = PreferenceHelper.getInstance(LocalPreviewActivity.this).getBoolean("show_status_bar_key", false);
                if (!showStatusBar) {
                    immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                } else {
                    immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
                }
            }

            @Override
            public void onSwitchNavigationBar() {
                boolean hideNavigationBar = PreferenceHelper.getInstance(LocalPreviewActivity.this).getBoolean("hide_navigation_bar_key", false);
                if (hideNavigationBar) {
                    immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
                } else {
                    immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
                }
            }

            @Override
            public void onSwitchEyeCareMode(boolean isEnable) {
                if (isEnable) {
                    showMask();
                } else {
                    hideMask();
                }
            }

            // The argument is a color resource id, resolved through getResources().
            @Override
            public void onComicBackgroundColor(Integer colors) {
                rootView.setBackgroundColor(getResources().getColor(colors));
            }

            @Override
            public void onReadMode(int mode) {
                setReadMode(mode);
            }

            // Saves the flag, then finishes and starts a fresh instance through the application
            // context, which needs FLAG_ACTIVITY_NEW_TASK. overridePendingTransition(0, 0) hides
            // the switch. Without a book or a position the flag is saved but nothing restarts.
            @Override
            public void onSwitchReaderPaging(boolean paging) {
                PreferenceHelper.getInstance(LocalPreviewActivity.this).putBoolean("pref_reader_paging", paging);
                //重新打开当前界面使设置生效
                if (bookFile != null && position != null) {
                    overridePendingTransition(0, 0);
                    finish();
                    if (isContinueReading) {
                        Intent intent = new Intent(CartoonApplication.getAppContext(), LocalPreviewActivity.class);
                        intent.putExtra("RipeFile", bookFile);
                        intent.putExtra("POSITION", position);
                        intent.putExtra("IS_CONTINUE_READING", isContinueReading);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CartoonApplication.getAppContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(CartoonApplication.getAppContext(), LocalPreviewActivity.class);
                        intent.putExtra("RipeFile", bookFile);
                        intent.putExtra("POSITION", position);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CartoonApplication.getAppContext().startActivity(intent);
                    }
                }
            }

            // Same restart path as paging, for the right-to-left page order flag.
            @Override
            public void onSwitchPagingReverse(boolean isEnable) {
                PreferenceHelper.getInstance(LocalPreviewActivity.this).putBoolean("pref_reader_paging_reverse", isEnable);
                //重新打开当前界面使设置生效
                if (bookFile != null && position != null) {
                    overridePendingTransition(0, 0);
                    finish();
                    if (isContinueReading) {
                        Intent intent = new Intent(CartoonApplication.getAppContext(), LocalPreviewActivity.class);
                        intent.putExtra("RipeFile", bookFile);
                        intent.putExtra("POSITION", position);
                        intent.putExtra("IS_CONTINUE_READING", isContinueReading);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CartoonApplication.getAppContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(CartoonApplication.getAppContext(), LocalPreviewActivity.class);
                        intent.putExtra("RipeFile", bookFile);
                        intent.putExtra("POSITION", position);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CartoonApplication.getAppContext().startActivity(intent);
                    }
                }
            }

            // Same restart path, for the white-margin crop flag.
            @Override
            public void onSwitchWhiteEdge(boolean isEnable) {
                PreferenceHelper.getInstance(LocalPreviewActivity.this).putBoolean("pref_reader_white_edge", isEnable);
                //重新打开当前界面使设置生效
                if (bookFile != null && position != null) {
                    overridePendingTransition(0, 0);
                    finish();
                    if (isContinueReading) {
                        Intent intent = new Intent(CartoonApplication.getAppContext(), LocalPreviewActivity.class);
                        intent.putExtra("RipeFile", bookFile);
                        intent.putExtra("POSITION", position);
                        intent.putExtra("IS_CONTINUE_READING", isContinueReading);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CartoonApplication.getAppContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(CartoonApplication.getAppContext(), LocalPreviewActivity.class);
                        intent.putExtra("RipeFile", bookFile);
                        intent.putExtra("POSITION", position);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CartoonApplication.getAppContext().startActivity(intent);
                    }
                }
            }
        });

        brightnessWindow.setOnBrightnessSettingListener(new BrightnessSettingWindow.onBrightnessSettingListener() {
            @Override
            public void onSwitchEyeCareMode(boolean isEnable) {
                if (isEnable) {
                    showMask();
                } else {
                    hideMask();
                }
            }

            // The slider value is used directly as the overlay alpha.
            @Override
            public void onWindowBrightness(float position) {
                //滑动进度 对应透明度变化
                v_brightness.setAlpha(position);
            }

            @Override
            public void onComicBackgroundColor(Integer colors) {
                rootView.setBackgroundColor(getResources().getColor(colors));
            }
        });

        // The pool, cache size and adapter below go only to the list that the mode made visible.
        RecyclerView recyclerView = mode == 1 ? mZoomRecyclerView : mRecyclerViewPager;

        // Keeps up to 10 recycled views of view type 0.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 10);
        recyclerView.setRecycledViewPool(pool);

        // The adapter reads the paging, right-to-left and crop flags once here, which is why the
        // dialog restarts the activity when they change.
        adapter = new LocalPreviewAdapter(this, mode);
        adapter.setTapGestureListener(this);
        adapter.setDoublePage(PreferenceHelper.getInstance(this).getBoolean("pref_reader_paging", false));
        adapter.setRightToLeft(PreferenceHelper.getInstance(this).getBoolean("pref_reader_paging_reverse", false));
        adapter.setCropWhiteMargins(PreferenceHelper.getInstance(this).getBoolean("pref_reader_white_edge", false));
        adapter.setPageScale(2.0f);
        adapter.setFitWidth(PreferenceHelper.getInstance(this).getBoolean("double_click_zoom_key", true));
        adapter.setAutoFit(true);

        // Removing the item animator avoids change animations when pages are swapped in; fixed
        // size skips re-measuring the list when the data changes.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemViewCacheSize(10);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each of the seven roll-mode tip handlers hides the overlay and clears
     * "show_mode_roll_click_tips", so the tips stay hidden in later sessions.
     */
    private void hideRollTipsOnClick(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollTipsClose(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollTipsLeft(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollTipsContent(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollTipsTop(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollTipsMiddle(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollTipsBottom(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    /**
     * Each of the seven paging-mode tip handlers hides the overlay and clears
     * "show_mode_normal_click_tips".
     */
    private void hideNormalTipsOnClick(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalTipsClose(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalTipsLeft(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalTipsContent(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalTipsPrev(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalTipsMiddle(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalTipsNext(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    /**
     * Each of the seven right-to-left mode tip handlers hides the overlay and clears
     * "show_japan_mode_click_tips".
     */
    private void hideJapanTipsOnClick(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanTipsClose(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanTipsLeft(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanTipsContent(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanTipsPrev(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanTipsMiddle(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanTipsNext(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    /**
     * 设置滚动条
     */
    private void setupSeekBar() {
        int mode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        // In mode 3 the seek bar runs reversed, so it moves the same way as the right-to-left
        // pages.
        if (mode == 3) {
            mSeekBarScroll.setReverse(true);
        } else {
            mSeekBarScroll.setReverse(false);
        }
        mSeekBarScroll.setOnProgressChangeListener(this);
    }

    /**
     * Returns false when the list is empty or when item 0 and the last item are both fully
     * visible, so every page fits on screen. With 5 items, first 0 and last 4 give false, and
     * first 0 and last 3 give true.
     */
    private boolean hasMorePages() {
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) return false;
        boolean latest = false;
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        if (first == 0 && last == itemCount - 1) {
            latest = false;
        } else {
            latest = true;
        }
        return latest;
    }

    /**
     * Replaces a name with its first run of digits padded to four places, so "ch7_12.png" becomes
     * "0007" and sorts before "0010". A name without digits comes back unchanged, so "cover.jpg"
     * sorts after numbered names because 'c' follows '0'. Runs longer than four digits are not
     * cut, and a run beyond long range makes Long.valueOf throw NumberFormatException.
     */
    public String padPageNumber(String page) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher macher = pattern.matcher(page);
        return macher.find() ? StringHelper.format("%04d", Long.valueOf(macher.group(0))) : page;
    }

    /**
     * 向前翻页，日式模式下向后翻页
     */
    public void scrollToPrevPage() {
        // Roll mode scrolls up one screen height and also loads the previous chapter when item 0
        // is first visible. Mode 2 steps to the item before or loads the previous chapter at item
        // 0. Mode 3 steps to the next index, or loads the next chapter on the last item, because
        // the reversed layout shows higher indexes to the left.
        Point screenPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenPoint);
        int currentPage = getCurrentPosition();
        int mode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);

        if (mode == 1) {
            mZoomRecyclerView.smoothScrollBy(0, -screenPoint.y);
            if (currentPage == 0) {
                goToPreviousChapter();
            }
        } else if (mode == 2) {
            if (currentPage == 0) {
                goToPreviousChapter();
            } else {
                mRecyclerViewPager.smoothScrollToPosition(currentPage - 1);
            }
        } else {
            if (currentPage == adapter.getItemCount() - 1) {
                goToNextChapter();
            } else {
                mRecyclerViewPager.smoothScrollToPosition(currentPage + 1);
            }
        }

    }

    /**
     * The chapter helpers go through the IfNeeded wrappers, which at present start the load
     * unconditionally.
     */
    private void goToNextChapter() {
        loadNextChapterIfNeeded();
    }

    private void goToPreviousChapter() {
        loadPreviousChapterIfNeeded();
    }

    /**
     * Roll mode checks whether the last item is visible before scrolling a screen height down, so
     * the next chapter starts loading while the current end is still on screen. The paged modes
     * step to the next index or load the next chapter from the last item.
     */
    private void scrollToNextPage() {
        Point screenPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenPoint);
        int mode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        if (mode == 1) {
            //最后一个item切换到下一个章节
            if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                goToNextChapter();
            }
            mZoomRecyclerView.smoothScrollBy(0, screenPoint.y);
        } else {
            // 当前页码
            int currentPage = getCurrentPosition();
            if (currentPage == adapter.getItemCount() - 1) {
                goToNextChapter();
            } else {
                mRecyclerViewPager.smoothScrollToPosition(currentPage + 1);
            }
        }
    }

    /**
     * Maps the two bar preferences to one ImmersionBar state: both hidden, only the status bar
     * hidden, only the navigation bar hidden, or both shown.
     */
    public void updateSystemBars() {
        boolean showStatusBar = PreferenceHelper.getInstance(this).getBoolean("show_status_bar_key", false);
        boolean hideNavigationBar = PreferenceHelper.getInstance(this).getBoolean("hide_navigation_bar_key", false);
        if (!showStatusBar && hideNavigationBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_BAR).init();
        } else if (!showStatusBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        } else if (hideNavigationBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        } else {
            immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
        }
    }

    /**
     * Only the brightness window is closed here; the settings dialog and bottom menu are handled
     * by each caller.
     */
    public void dismissPopups() {
        if (brightnessWindow != null && brightnessWindow.isShowing()) {
            brightnessWindow.dismiss();
        }
    }

    /**
     * Lists the siblings of dir, meaning the filtered children of its parent, as chapter entries.
     * They are sorted by sortMode and numbered 1..n. For dir /books/b/ch2 it returns the chapters
     * in /books/b. Errors are printed and whatever list has been built so far is returned, empty
     * when dir or its parent is missing.
     */
    public List<RipeFile> listChapterFiles(File dir) {
        List<RipeFile> files = new ArrayList<>();
        try {
            if (dir != null && dir.exists()) {
                File parentFile = dir.getParentFile();
                if (parentFile != null && parentFile.exists()) {
                    File[] listFiles = parentFile.listFiles(this);
                    if (listFiles != null && listFiles.length > 0) {
                        List<File> list = Arrays.asList(listFiles);
                        for (int i = 0; i < list.size(); i++) {
                            File chapterFile = list.get(i);
                            File parentFile1 = chapterFile.getParentFile();
                            RipeFile file = new RipeFile();
                            file.setFile(chapterFile);
                            file.setIndexPape(i + 1);
                            file.setMaxPage(list.size());
                            if (parentFile1 != null && parentFile1.exists()) {
                                file.setParentName(parentFile1.getName());
                                file.setParentPath(parentFile1.getPath());
                            }

                            files.add(file);
                        }
                        // Sorting changes the order, so the numbers given in the first loop are
                        // overwritten below to match the sorted positions.
                        sortFiles(files, sortMode);
                        //重置每个文件的index和max
                        for (int i = 0; i < files.size(); i++) {
                            RipeFile file = files.get(i);
                            file.setIndexPape(i + 1);
                            file.setMaxPage(list.size());
                        }

                        return files;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Shows or hides the bottom menu, then reapplies the bar preferences in case the system bars
     * changed.
     */
    public void toggleBottomMenu() {
        if (buttomLayout.isShow()) {
            buttomLayout.setVisibility(View.GONE);
        } else {
            buttomLayout.setVisibility(View.VISIBLE);
        }
        updateSystemBars();
    }

    /**
     * Wraps a filtered listing as a snapshot whose entries carry their parent's name and path.
     * After sorting each entry is renumbered, so with three images the first sorted page is 1 of 3
     * whatever its listing order. An empty or null listing returns null, which loadSnapshot
     * reports as an error.
     */
    public FileSnapshot buildSnapshot(File[] subFiles, RipeFile parent) {
        if (subFiles == null || subFiles.length < 1) {
            return null;
        }
        FileSnapshot snapshot = new FileSnapshot();
        snapshot.setParent(parent);
        List<RipeFile> files = new ArrayList<>();

        List<File> list = Arrays.asList(subFiles);
        for (int i = 0; i < list.size(); i++) {
            File file = list.get(i);
            RipeFile bookFile = new RipeFile();
            bookFile.setFile(file);
            bookFile.setIndexPape(i + 1);
            bookFile.setMaxPage(list.size());
            bookFile.setParentName(parent.getName());
            bookFile.setParentPath(parent.getPath());
            files.add(bookFile);
        }
        sortFiles(files, sortMode);
        //重置每个文件的index和max
        for (int i = 0; i < files.size(); i++) {
            RipeFile file = files.get(i);
            file.setIndexPape(i + 1);
            file.setMaxPage(list.size());
        }
        snapshot.setFiles(files);
        return snapshot;
    }

    /**
     * Walks the tree below dir, going into each entry whose path is contained in the saved page
     * path, and sets currentDir to the folder that holds that page as a file. Starting at /s/book
     * with page /s/book/ch2/05.jpg, it enters /s/book/ch2 and stops there. currentDir is not
     * cleared first, so when nothing matches it keeps its previous value.
     */
    public void findCurrentDir(File dir) {
        try {
            String currentPath = bookFile.getCurrPagePath();
            if (dir != null && dir.exists()) {
                File[] listFiles = dir.listFiles(this);
                if (listFiles != null && listFiles.length > 0) {
                    for (int i = 0; i < listFiles.length; i++) {
                        File file = listFiles[i];
                        String absolutePath = file.getAbsolutePath();
                        if (currentPath.contains(absolutePath) && !currentPath.equals(absolutePath)) {
                            findCurrentDir(file);
                        } else if (currentPath.contains(absolutePath) && currentPath.equals(absolutePath) && !file.isDirectory()) {
                            currentDir = dir;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both wrappers start their load every time; the scroll listener's canLoad flags are what hold
     * back repeat calls.
     */
    public void loadNextChapterIfNeeded() {
        loadNextChapter();
    }

    public void loadPreviousChapterIfNeeded() {
        loadPreviousChapter();
    }

    /**
     * Finds the sibling after the current chapter folder and loads it without scrolling. The
     * search runs on Schedulers.single(), so it queues behind any pending folder load. With
     * siblings [ch1, ch2, ch3] and the current page in ch2, index 1 becomes 2 and ch3 loads. On
     * the last chapter onError fires and is ignored. A pending lookup of the same kind is disposed
     * first.
     */
    public void loadNextChapter() {
        if (nextChapterDisposable != null) {
            loadDisposables.remove(nextChapterDisposable);
        }
        Single.create(new SingleOnSubscribe<RipeFile>() {
            @Override
            public void subscribe(SingleEmitter<RipeFile> emitter) throws Exception {
                // Needs a loaded snapshot and a currentFile set by the scroll listener; before
                // either exists the exception becomes onError and nothing happens.
                File folder = currentSnapshot.getParent().getFile();
                findCurrentDir(folder);
                if (currentDir != null) {
                    List<RipeFile> ripeFiles = listChapterFiles(currentDir);
                    int index = 0;
                    for (int i = 0; i < ripeFiles.size(); i++) {
                        RipeFile file = ripeFiles.get(i);
                        if (file.getPath().equals(currentFile.getParentPath())) {
                            index = i;
                        }
                    }
                    ++index;
                    if (index < ripeFiles.size()) {
                        emitter.onSuccess(ripeFiles.get(index));
                    } else {
                        emitter.onError(new Exception("next chapter not find"));
                    }
                } else {
                    emitter.onError(new Exception("next chapter not find"));
                }
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new SingleObserver<RipeFile>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the handle lets the next call remove, and so dispose, this
                        // lookup if it is still running.
                        loadDisposables.add(nextChapterDisposable = d);
                    }

                    @Override
                    public void onSuccess(RipeFile folder) {
                        if (folder != null) {
                            // Loads the sibling folder with scroll and loadPrevious both false, so
                            // the view does not jump.
                            loadChapter(folder, false, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Mirror of loadNextChapter that steps one sibling back; at the first chapter index 0 becomes
     * -1 and onError, which is ignored, fires.
     */
    public void loadPreviousChapter() {
        if (preChapterDisposable != null) {
            loadDisposables.remove(preChapterDisposable);
        }
        Single.create(new SingleOnSubscribe<RipeFile>() {
            @Override
            public void subscribe(SingleEmitter<RipeFile> emitter) throws Exception {
                File folder = currentSnapshot.getParent().getFile();
                findCurrentDir(folder);
                if (currentDir != null) {
                    List<RipeFile> ripeFiles = listChapterFiles(currentDir);
                    int index = 0;
                    for (int i = 0; i < ripeFiles.size(); i++) {
                        RipeFile file = ripeFiles.get(i);
                        if (file.getPath().equals(currentFile.getParentPath())) {
                            index = i;
                        }
                    }
                    --index;
                    if (index >= 0) {
                        emitter.onSuccess(ripeFiles.get(index));
                    } else {
                        emitter.onError(new Exception("pre chapter not find"));
                    }
                } else {
                    emitter.onError(new Exception("pre chapter not find"));
                }
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new SingleObserver<RipeFile>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposables.add(preChapterDisposable = d);
                    }

                    @Override
                    public void onSuccess(RipeFile folder) {
                        if (folder != null) {
                            // loadPrevious is true here, telling the adapter that the new pages
                            // come before the current ones.
                            loadChapter(folder, false, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 考虑阅读模式
     */
    public int getCurrentPosition() {
        // Paged modes use the item nearest the list centre, scanning horizontally when the layout
        // scrolls horizontally (modes 2 and 3), and clamp a negative result to 0. Roll mode
        // returns the first visible index, which can be RecyclerView.NO_POSITION (-1) when nothing
        // is laid out.
        int mode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        if ((mode == 2 || mode == 3) && mRecyclerViewPager != null) {
            int pageNumber = -1;
            if (layoutManager.canScrollHorizontally())
                pageNumber = CenterPositionFinder.findHorizontal(mRecyclerViewPager);
            else
                pageNumber = CenterPositionFinder.findVertical(mRecyclerViewPager);
            return pageNumber < 0 ? 0 : pageNumber;
        }
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * 章节切换
     */
    public class CustomScrollListener extends RecyclerView.OnScrollListener {

        /**
         * A drag closes the bottom menu, the settings dialog and the brightness window, restoring
         * the bars after each so the page can be read full-screen.
         */
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (buttomLayout != null && buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.GONE);
                    updateSystemBars();
                }
                //关闭设置弹窗
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                    updateSystemBars();
                }
                //关闭弹窗
                dismissPopups();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            /**滚动的距离**/
            int mScrollDy = recyclerView.computeVerticalScrollOffset();

            // Uses the shared layoutManager field instead of the one read from recyclerView; both
            // refer to the manager of the active list.
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int itemCount = adapter.getItemCount();
            int mode = PreferenceHelper.getInstance(LocalPreviewActivity.this).getInt("read_mode_key", 1);
            // A first visible position above 0 counts as "not at the top". Within 3 items of the
            // end (for example, item 17 of 20) a forward scroll starts the next chapter. In roll
            // mode this needs dy > 10; in paged modes any forward dx is enough, which is negative
            // in the reversed mode 3.
            if (firstVisibleItem > 0) {
                //last item to to next chapter
                if (lastVisibleItem >= itemCount - 3) {
                    // Clearing canLoadNext after a load starts stops further scroll events from
                    // starting more loads until the visible page changes.
                    if (mode == 1 && dy > 10 && canLoadNext) {
                        loadNextChapterIfNeeded();
                        canLoadNext = false;
                    } else if ((mode == 2 && dx > 0 || mode == 3 && dx < 0) && canLoadNext) {
                        loadNextChapterIfNeeded();
                        canLoadNext = false;
                    }
                }
            } else {
                //first item to previous chapter
                if (mode == 1 && dy < -10 && canLoadPrev) {
                    loadPreviousChapterIfNeeded();
                    canLoadPrev = false;
                } else if ((mode == 2 && dx < -10 || mode == 3 && dx > 10) && canLoadPrev) {
                    loadPreviousChapterIfNeeded();
                    canLoadPrev = false;
                }
            }

            // Bounds check against the adapter before reading the page, since firstVisibleItem can
            // be -1 or out of range during layout changes.
            if (itemCount > 0 && firstVisibleItem <= itemCount - 1) {
                RipeFile chapterFile = adapter.getFile(firstVisibleItem);
                // Saves the old field before the local currentPage shadows it, so a page change
                // can be detected below.
                int lastPage = currentPage;
                int maxPage = chapterFile.getMaxPage();
                int currentPage = chapterFile.getIndexPape();
                LocalPreviewActivity.this.currentPage = chapterFile.getIndexPape();
                // The seek bar range is the chapter's page count and its value the 1-based page
                // number, for example 3 of 24, shown as "3/24" in the header.
                mSeekBarScroll.setMax(maxPage);
                mSeekBarScroll.setProgress(currentPage);
                //当前显示页数
                String pageText = String.format("%d/%d", currentPage, maxPage);
                mHeadTitleRight.setText(pageText);

                statusChapterText.setText(chapterFile.getParentName());

                // The title is the second-to-last path segment. For /sdcard/Comics/Book/ch2 the
                // split gives "", "sdcard", "Comics", "Book", "ch2", so "Book" is shown. Paths
                // with two or fewer segments show the whole path.
                String[] split = chapterFile.getParentPath().split("/");
                String parentPath = chapterFile.getParentPath();
                String title = split != null && split.length > 2 ? split[split.length - 2] : parentPath;
                // Keeping the page path on bookFile lets findCurrentDir and saveProgress work from
                // the page last seen.
                bookFile.setCurrPagePath(chapterFile.getPath());
                buttomLayout.initData(title);
                currentFile = chapterFile;

                // Moving to another page opens both latches again, so the next approach to either
                // end can start a chapter load.
                if (lastPage != LocalPreviewActivity.this.currentPage) {
                    canLoadPrev = true;
                    canLoadNext = true;
                }
            }
        }
    }

    /**
     * Rejects names starting with "." and folders that are empty or cannot be listed (list()
     * returns null). Accepts any other folder and any file whose name ends in a listed extension
     * in any case. "A.JPG" is accepted and "a.jpg.bak" is not. A folder holding only hidden files
     * still counts as non-empty.
     */
    @Override
    public boolean accept(File pathname) {
        String name = pathname.getName();
        if (name.startsWith(".")) {
            return false;
        }

        if (pathname.isDirectory() && (pathname.list() == null || pathname.list().length == 0)) {
            return false;
        } else if (pathname.isDirectory()) {
            return true;
        }

        for (String ext : imageExtensions) {
            if (name.toUpperCase().endsWith("." + ext.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param chapterFile  要加载的章节目录
     * @param scroll       是否定位到初始位置
     * @param loadPrevious 是否为上一章节
     */
    public void loadChapter(final RipeFile chapterFile, boolean scroll, boolean loadPrevious) {
        // Disposing the previous load first means that when loads overlap, only the latest one
        // updates the adapter.
        if (pageLoadDisposable != null) {
            loadDisposables.remove(pageLoadDisposable);
        }
        // loadSnapshot runs on the single Rx thread; results are delivered on the main thread,
        // where views may be changed.
        Single.<FileSnapshot>create(emitter -> loadSnapshot(chapterFile, emitter)).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new SingleObserver<FileSnapshot>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposables.add(pageLoadDisposable = d);
                    }

                    @Override
                    public void onSuccess(FileSnapshot snapshot) {
                        try {
                            updateChapterName(snapshot.getParent().getName());
                            hideProgress();
                            List<RipeFile> files = new ArrayList<>();
                            // Only the first load (scroll true) of a continue-reading launch
                            // re-reads the folder holding the saved page; later chapter loads use
                            // the snapshot.
                            boolean continueReading = isContinueReading && scroll;
                            if (continueReading) {
                                File parent = snapshot.getParent().getFile();
                                findCurrentDir(parent);
                                if (currentDir != null && currentDir.exists()) {
                                    File[] listFiles = currentDir.listFiles(LocalPreviewActivity.this);
                                    if (listFiles != null && listFiles.length > 0) {
                                        // The pages are sorted and numbered as in a snapshot, so
                                        // the saved page number finds its page.
                                        for (int i = 0; i < listFiles.length; i++) {
                                            File file = listFiles[i];
                                            if (!file.isDirectory()) {
                                                RipeFile file1 = new RipeFile();
                                                file1.setFile(file);
                                                file1.setIndexPape(i + 1);
                                                file1.setMaxPage(listFiles.length);
                                                file1.setParentName(currentDir.getName());
                                                file1.setParentPath(currentDir.getPath());
                                                files.add(file1);
                                            }
                                        }
                                        // Renumbering after the sort keeps each page's index equal
                                        // to its sorted position; maxPage keeps the length of the
                                        // raw listing.
                                        sortFiles(files, sortMode);
                                        for (int i = 0; i < files.size(); i++) {
                                            files.get(i).setIndexPape(i + 1);
                                        }
                                    } else {
                                        showFileMissingError();
                                    }
                                } else {
                                    showFileMissingError();
                                }
                            } else {
                                // Folders are dropped because the adapter shows only image pages;
                                // a chapter holding only subfolders gives an empty page list.
                                List<RipeFile> files1 = snapshot.getFiles();
                                if (files1 != null && files1.size() > 0) {
                                    for (RipeFile file1 : files1) {
                                        if (!file1.isDirectory()) {
                                            files.add(file1);
                                        }
                                    }
                                } else {
                                    showFileMissingError();
                                }
                            }
                            adapter.updateFiles(false, files, loadPrevious);
                            if (scroll) {
                                int mode = PreferenceHelper.getInstance(LocalPreviewActivity.this).getInt("read_mode_key", 1);
                                RecyclerView view = mode == 1 ? mZoomRecyclerView : mRecyclerViewPager;
                                // Jumps to the start position only on the initial load.
                                scrollToPositionSmooth(layoutManager, view, position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the initial load shows the missing-file view; a failed chapter
                        // switch leaves the current pages on screen.
                        if (scroll) {
                            showFileMissingError();
                        }
                    }
                });
    }

    /**
     * 定位到指定Item的位置
     */
    public static void scrollToPositionSmooth(LinearLayoutManager linearLayoutManager, RecyclerView recyclerView, int position) {
        // Picks a jump by where the target sits relative to the visible range. With items 3 to 6
        // visible, target 2 calls scrollToPosition(2), target 5 scrolls by the top of child 2 so
        // it reaches the top, and target 9 calls scrollToPosition(8). With nothing laid out (first
        // and last both -1), target 0 reaches the final branch.
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();

        if (position <= firstItem) {
            //跳转位置在第一个可见位置之前
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            //跳转位置在第一个可见项之后，且在最后一个可见项之前
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else if (position > 0) {
            //跳转位置在最后可见项之后
            recyclerView.scrollToPosition(position - 1);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * 保存进度
     */
    public void saveProgress() {
        // Copies the current page path, page number and page count onto the stored record for the
        // book's root path, saves it, and notifies listeners of the change. If no record exists or
        // no page has been shown yet, the exception is printed and nothing is saved.
        try {
            bookFile.getPath();
            RipeFile chapterFile1 = DatabaseManager.getInstance().getDaoSession().getRipeFileDao().load(bookFile.getRootPath());
            chapterFile1.setCurrPagePath(bookFile.getCurrPagePath());
            chapterFile1.setIndexPape(currentFile.getIndexPape());
            chapterFile1.setMaxPage(currentFile.getMaxPage());
            chapterFile1.setRootPath(bookFile.getRootPath());

            DatabaseManager.getInstance().getDaoSession().getRipeFileDao().insertOrReplaceInTx(chapterFile1);
            RefreshLocalFileMessageSubject.getInstance().notifyChanged(chapterFile1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three view states below are mutually exclusive: loading indicator, content, or error
     * text, with isLoaded following the last one.
     */
    public void showProgress() {
        mIndicatorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        error_view.setVisibility(View.GONE);
    }

    public void hideProgress() {
        error_view.setVisibility(View.GONE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        isLoaded = true;
    }

    public void showFileMissingError() {
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        tvErrorView.setText("文件不存在,请检查本地文件");
        isLoaded = false;
    }

    public void showError(String error) {
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        tvErrorView.setText(error);
        isLoaded = false;
    }

    /**
     * Does nothing while the activity is finishing or when the window is already up, so repeated
     * taps do not stack windows.
     */
    public void showBrightnessWindow() {
        if (isFinishing())
            return;
        if (brightnessWindow != null && brightnessWindow.isShowing()) {
            return;
        }
        if (brightnessWindow != null) {
            brightnessWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_preview_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        // The primary status bar color is applied on every release except Android O, and the
        // window is made opaque on O and later.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt != Build.VERSION_CODES.O) {
            StatusBarUtils.applyPrimaryColor(this);
        }
        if (sdkInt >= Build.VERSION_CODES.O) {
            makeOpaque(this);
        }

        // The orientation is fixed to landscape or portrait from the preference, not left to the
        // sensor.
        boolean switchScreenDarectin = PreferenceHelper.getInstance(this).getBoolean("read_switc_screen_key", false);
        if (switchScreenDarectin) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        addMaskView();

        immersionBar = ImmersionBar.with(this);
        ScreenHelper.applyKeepScreenOn(this);

        // The dialog and brightness window must be created here, before setupReadModeViews
        // attaches their callbacks.
        menuDialog = new MenuSettingDialog(this);
        menuDialog.hideLongClickMenu(true);

        brightnessWindow = new BrightnessSettingWindow(this);

        boolean hideLocalComicStatus = PreferenceHelper.getInstance(this).getBoolean("hide_local_comic_status_key", false);
        if (hideLocalComicStatus) {
            comic_status_bar.setVisibility(View.GONE);
        } else {
            comic_status_bar.setVisibility(View.VISIBLE);
        }

        boolean eyeCareMode = PreferenceHelper.getInstance(this).getBoolean("switch_eyecare_mode_key", false);
        if (eyeCareMode) {
            showMask();
        } else {
            hideMask();
        }

        // The preference holds a color resource id, with black as the default.
        int selectedBackgroundColor = PreferenceHelper.getInstance(this).getInt("comic_background_color", R.color.common_black_color);
        rootView.setBackgroundColor(getResources().getColor(selectedBackgroundColor));

        tvCatalog.setVisibility(View.GONE);
        autoPlayLayout.setOnClickListener(this);
        tvBrightness.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        mIndicatorRoot.setOnTouchListener(this);

        // Scroll and item-touch listeners go only on the list the mode will show, matching the
        // choice in setupReadModeViews.
        int mode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        RecyclerView view = mode == 1 ? mZoomRecyclerView : mRecyclerViewPager;
        view.addOnScrollListener(new CustomScrollListener());
        view.addOnItemTouchListener(this);

        // The bottom menu's chapter link, chapter skip and save controls are all turned off for
        // local files.
        buttomLayout.initChapterUrl(false);
        buttomLayout.initSkipChapter(false);
        buttomLayout.initSaveBookText(false);

        //滑动条初始化-------------------------------
        setupSeekBar();

        // Runs last because it uses menuDialog and brightnessWindow from above and creates the
        // adapter and layoutManager that loads need.
        setupReadModeViews();
    }

    /**
     * 向上翻页
     */
    public void scrollUpPage() {
        // Used by tap action 1. Unlike scrollToPrevPage, both paged modes step to the previous
        // index here, so mode 3 does not mirror the direction.
        Point screenPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenPoint);
        int currentPage = getCurrentPosition();

        int mode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);

        if (mode == 1) {
            mZoomRecyclerView.smoothScrollBy(0, -screenPoint.y);
            // 向上滚动到顶的时候加载上一章节
            if (currentPage == 0) {
                goToPreviousChapter();
            }
        } else {

            if (currentPage == 0) {
                goToPreviousChapter();
            } else {
                mRecyclerViewPager.smoothScrollToPosition(currentPage - 1);
            }
        }
    }

    public void updateChapterName(String name) {
        statusChapterText.setText(name);
    }

    @Override
    public void initData() {
        // position can be null when no POSITION extra was sent; the relaunch paths check for that
        // before restarting.
        Intent intent = getIntent();
        bookFile = (RipeFile) intent.getParcelableExtra("RipeFile");
        position = (Integer) intent.getSerializableExtra("POSITION");
        isContinueReading = intent.getBooleanExtra("IS_CONTINUE_READING", false);
        // Shows the loading indicator until loadChapter's success hides it or its error shows the
        // missing-file view.
        showProgress();

        loadChapter(bookFile, true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and unregistered in onPause, keeping
        // registrations paired.
        statusReceiver = new StatusReceiver();
        statusReceiver.register();
        updateSystemBars();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the same bar mapping as updateSystemBars when focus returns, since dialogs or
        // the system may have shown the bars again.
        boolean showStatusBar = PreferenceHelper.getInstance(this).getBoolean("show_status_bar_key", false);
        boolean hideNavigationBar = PreferenceHelper.getInstance(this).getBoolean("hide_navigation_bar_key", false);
        if (!showStatusBar && hideNavigationBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_BAR).init();
        } else if (!showStatusBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        } else if (hideNavigationBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        } else {
            immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

    @Override
    public void onClick(View v) {
        // Auto play toggles, settings and brightness open their panels and close the bottom menu,
        // the catalog entry only closes panels, and the three read-mode ids store a mode and
        // recreate the activity.
        switch (v.getId()) {
            case R.id.auto_play_layout:
                if (autoPlaying) {
                    stopAutoPlay();
                } else {
                    startAutoPlay();
                }
                break;
            case R.id.tv_setting:
                menuDialog.show();
                dismissPopups();

                if (buttomLayout != null && buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.GONE);
                    updateSystemBars();
                }
                break;
            case R.id.tv_brightness:
                showBrightnessWindow();
                if (buttomLayout != null && buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.GONE);
                }
                updateSystemBars();
                break;
            case R.id.tv_catalog:
                dismissPopups();
                if (buttomLayout != null && buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.GONE);
                    updateSystemBars();
                }
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                    updateSystemBars();
                }
                break;
            case R.id.read_mode_roll:
                setReadMode(1);
                break;
            case R.id.read_mode_normal:
                setReadMode(2);
                break;
            case R.id.read_mode_japan:
                setReadMode(3);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Handles only user drags. The new value is applied relative to the current page: with
        // page 5 showing (position 4), dragging to 9 gives 4 + 9 - 5 = 8, which is page 9.
        int mode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        RecyclerView view = mode == 1 ? mZoomRecyclerView : mRecyclerViewPager;
        if (fromUser) {
            progressOffset = currentPage;
            if (mode == 1) {
                int pos = getCurrentPosition() + value - progressOffset;
                scrollToPositionSmooth(layoutManager, view, pos);
            } else {
                int pos = getCurrentPosition() + value - progressOffset;
                scrollToPositionSmooth(layoutManager, view, pos);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Progress is saved before super.onPause, while the page fields still describe the visible
        // page.
        saveProgress();
        super.onPause();
        if (statusReceiver != null) {
            statusReceiver.unregister();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Removing the runner stops auto play from posting scroll steps after destroy. The
            // receiver is normally already null because onPause unregistered it.
            handler.removeCallbacks(autoScrollRunner);
            if (statusReceiver != null) {
                statusReceiver.unregister();
            }
            menuDialog.dismiss();
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes layers in order: brightness window, then settings dialog, then bottom menu,
        // and only then finishes the activity.
        dismissPopups();

        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
            updateSystemBars();
        } else if (buttomLayout != null && buttomLayout.isShow()) {
            buttomLayout.setVisibility(View.GONE);
            updateSystemBars();
        } else {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the loading indicator's normal handling.
        return false;
    }

    @Override
    public void onSingleTap(float x, float y) {
        // A single tap first closes any open panel; only when none is open does it run the action
        // of the tapped screen third.
        dismissPopups();

        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
            updateSystemBars();
        } else if (buttomLayout != null && buttomLayout.isShow()) {
            buttomLayout.setVisibility(View.GONE);
            updateSystemBars();
        } else {
            int zone = getTouchZone(x, y);
            handleZoneAction(zone);
        }
    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn pages only when pages are loaded, the preference is on, and the key has
        // a non-zero action. Returning true then keeps the key from changing the volume; other
        // keys go to super.
        if (adapter != null && adapter.getItemCount() != 0) {
            int action = 0;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                action = zoneActions[3];
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                action = zoneActions[4];
            }

            boolean isVolumeKeyTurn = PreferenceHelper.getInstance(this).getBoolean("scroll_mode_volume_key", false);
            if (action != 0 && isVolumeKeyTurn) {
                handleZoneAction(action);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Tells a tap from a drag. ACTION_DOWN records the point, ACTION_MOVE marks a move beyond
        // the system touch slop, and ACTION_UP without a move checks the centre third. On a
        // 1080x2340 screen that region runs from 360 to 720 across and 780 to 1560 down. A tap
        // there closes the open panels and returns true to take the gesture away from the items.
        final int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
                if (!touchMoved) {
                    touchMoved = Math.abs(touchDownX - e.getX()) > touchSlop || Math.abs(touchDownY - e.getY()) > touchSlop;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) e.getX();
                touchDownY = (int) e.getY();
                touchMoved = false;
                break;
            case MotionEvent.ACTION_UP: {
                if (touchMoved) {
                    break;
                }
                int h = ScreenHelper.getScreenHeight(this);
                if (menuRegion == null) {
                    menuRegion = new RectF(
                            ScreenHelper.getScreenWidth() / 3,
                            h / 3,
                            ScreenHelper.getScreenWidth() * 2 / 3,
                            h * 2 / 3
                    );
                }
                if (menuRegion.contains(touchDownX, touchDownY)) {
                    //dismiss
                    dismissPopups();
                    if (menuDialog != null && menuDialog.isShowing()) {
                        menuDialog.dismiss();
                        updateSystemBars();
                    }
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
