/*
 * Shows the image files at the top level of a ZIP archive as a comic reader. It has three read
 * modes, stored under the preference read_mode_key: 1 scrolls a zoomable vertical list, 2 pages
 * horizontally, and 3 pages horizontally in a reversed layout. start passes the archive descriptor
 * and a position in the intent, and initData opens the archive, builds a tree of Node objects from
 * its entries and hands the sorted top-level files, with the open ZipFile, to
 * LocalCompressAdapter. Taps are turned into actions through screen thirds and the zoneActions
 * table, volume keys use the same table, and a seek bar, page counter and status line follow the
 * scroll position. Auto play reposts one Runnable on a main-thread Handler, and a broadcast
 * receiver held from onResume to onPause refreshes the clock and battery readout. Changing the
 * read mode saves the preference and recreates the activity rather than reconfiguring the views in
 * place.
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
import android.support.v4.StringHelper;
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
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.LocalCompressAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.Node;
import com.zenvetix.cospa.bean.RipeFile;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Implements its own click, tap, touch, seek-bar and item-touch listener interfaces, so the views
 * and widgets wired up in initViews and setupReadMode report straight back to this activity.
 */
public class LocalCompressActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnTapGestureListener, View.OnTouchListener, DiscreteSeekBar.OnProgressChangeListener, RecyclerView.OnItemTouchListener {

    private static final String TAG = LocalCompressActivity.class.getSimpleName();
    /**
     * Opened by readZipEntries, passed to the adapter by loadChildren and closed in onDestroy; it
     * stays null if the archive could not be opened.
     */
    private ZipFile zipFile;

    /**
     * Root of the entry tree. readZipEntries sets its path to the archive's file path, so paths
     * built below it for nested entries begin with that path, while top-level entries get only a
     * slash and their name.
     */
    private Node rootNode = new Node();

    @BindView(R.id.contentView)
    public RelativeLayout contentView;
    @BindView(R.id.rootView)
    public RelativeLayout rootView;
    @BindView(R.id.comic_status_bar)
    public LinearLayout comic_status_bar;
    @BindView(R.id.error_view)
    public RelativeLayout error_view;
    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;
    @BindView(R.id.tv_retry)
    public TextView tvRetry;

    // 操作指南
    @BindView(R.id.ll_click_event)
    public LinearLayout ll_click_event;

    @BindView(R.id.iv_close_up_down_tips)
    public AppCompatImageView iv_close_up_down_tips;
    @BindView(R.id.scroll_mode_event_up_down)
    public LinearLayout scroll_mode_event_up_down;
    @BindView(R.id.ll_up_down_tips)
    public LinearLayout ll_up_down_tips;
    @BindView(R.id.ll_up_down_content)
    public LinearLayout ll_up_down_content;
    @BindView(R.id.event_top)
    public Button event_top;
    @BindView(R.id.event_up_down_middle)
    public Button event_up_down_middle;
    @BindView(R.id.event_bottom)
    public Button event_bottom;

    @BindView(R.id.iv_close_left_right_tips)
    public AppCompatImageView iv_close_left_right_tips;
    @BindView(R.id.scroll_mode_event_left_right)
    public LinearLayout scroll_mode_event_left_right;
    @BindView(R.id.ll_left_right_tips)
    public LinearLayout ll_left_right_tips;
    @BindView(R.id.ll_left_right_content)
    public LinearLayout ll_left_right_content;
    @BindView(R.id.event_left)
    public Button event_left;
    @BindView(R.id.event_middle)
    public Button event_middle;
    @BindView(R.id.event_right)
    public Button event_right;

    // 加载动画
    @BindView(R.id.mIndicatorRoot)
    public RelativeLayout mIndicatorRoot;
    @BindView(R.id.mIndicatorView)
    public AVLoadingIndicatorView mIndicatorView;
    // 上下模式
    @BindView(R.id.mZoomRecyclerView)
    public ZoomableRecyclerView mZoomRecyclerView;
    // 左右以及翻转模式
    @BindView(R.id.mRecyclerViewPager)
    public RecyclerViewPager mRecyclerViewPager;
    // 状态栏
    @BindView(R.id.status_chapter_text)
    public TextView statusChapterText;
    @BindView(R.id.status_time_text)
    public TextView statusTimeText;
    @BindView(R.id.status_battery_text)
    public TextView statusBatteryText;
    @BindView(R.id.status_battery_view)
    public BatteryView batteryView;

    // 自动阅读时显示
    @BindView(R.id.ll_auto)
    public LinearLayout ll_auto;
    // 自动阅读速度
    @BindView(R.id.bsb_auto)
    public BubbleSeekBar bsb_auto;

    // 底部 seek bar 进度改变 adapter item，上下或者左右模式
    @BindView(R.id.ll_seek_progress)
    public LinearLayout ll_seek_progress;

    // 上一话与下一话
    @BindView(R.id.preChapter)
    public TextView preChapter;
    @BindView(R.id.nextChapter)
    public TextView nextChapter;

    // 底部滑动与菜单
    @BindView(R.id.mButtomMenu)
    public LinearLayout mButtomMenu;
    //滑动 Bar
    @BindView(R.id.mSeekBarScroll)
    public ReverseSeekBar mSeekBarScroll;
    //页码
    @BindView(R.id.g_headtitle_right)
    public TextView mHeadTitleRight;

    // 底部菜单
    @BindView(R.id.buttomLayout)
    public ButtomMenuLayout buttomLayout;
    @BindView(R.id.tv_brightness)
    public TextView tvBrightness;   // 屏幕亮度
    @BindView(R.id.tv_catalog)
    public TextView tvCatalog;       // 目录
    @BindView(R.id.auto_play_layout)
    public LinearLayout autoPlayLayout;
    @BindView(R.id.iv_auto_play)
    public ImageView ivAutoPlay;
    @BindView(R.id.tv_auto_play)
    public TextView tvAutoPlay;
    @BindView(R.id.tv_setting)
    public TextView tvSetting;

    // 点击设置弹出
    private MenuSettingDialog menuSettingDialog;
    // 调整亮度
    private BrightnessSettingWindow brightnessWindow;

    /**
     * Read back in initData from the intent extra RipeFile; its path is the archive that gets
     * opened, and its name is shown in the bottom menu.
     */
    public RipeFile ripeFile;
    /**
     * Read back in initData from the intent extra POSITION.
     */
    public Integer position;
    private LocalCompressAdapter adapter;
    private PreCacheLayoutManager layoutManager;
    private PagerSnapHelper pagerSnapHelper;

    /**
     * Offset subtracted from the 1-based seek-bar value in onProgressChanged; it stays 0 in this
     * class.
     */
    private int progressBase = 0;

    /**
     * Set to false when either error screen is shown, and to true again when hideProgress runs.
     */
    public boolean contentLoaded = true;
    private ImmersionBar immersionBar;

    /**
     * Action codes from ReaderTapZones for the active mode. Indices 0 to 2 are the three tap
     * thirds read by getTapZone, 3 and 4 are the volume up and volume down keys read by onKeyDown,
     * and handleKeyAction carries the codes out.
     */
    private int[] zoneActions;

    /**
     * Where the last ACTION_DOWN landed, and whether the finger has since moved past the touch
     * slop; onInterceptTouchEvent resets all three on every new press.
     */
    private int touchDownX = 0;
    private int touchDownY = 0;
    private boolean touchMoved = false;
    /**
     * Central third of the screen in both directions, built on the first unmoved tap and then
     * reused. The orientation is locked in initViews, so its size does not change while the
     * activity lives.
     */
    private RectF centerRect = null;

    private int cachedIndex = -1;

    // 亮度遮罩
    @BindView(R.id.v_brightness)
    public View v_brightness;

    /**
     * Created and registered in onResume. unregister clears this field, which keeps onPause and
     * onDestroy from unregistering the same receiver twice.
     */
    private TimeBatteryReceiver timeBatteryReceiver;
    /**
     * Guards startAutoPlay and stopAutoPlay, so the auto-play button toggles between them instead
     * of stacking runs.
     */
    private boolean autoPlaying = false;
    /**
     * Milliseconds between vertical auto-scroll steps in mode 1; paged modes compute their delay
     * from the speed bar instead.
     */
    private final long autoPlayDelay = 5;

    private String[] imageExtensions = new String[]{"png", "jpg", "jpeg", "webp", "gif", "zip", "rar"};

    /**
     * Built while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to the main looper and the auto-play task may touch views.
     */
    private Handler handler = new Handler();

    /**
     * A single instance is reused, so removeCallbacks with it cancels any pending run before a new
     * one is posted.
     */
    private AutoPlayTask autoPlayTask = new AutoPlayTask();

    /**
     * Orders entries by the zero-padded key that formatNumberName builds from their names.
     */
    public class ZipEntryNameComparator implements Comparator<ZipEntry> {

        @Override
        public int compare(ZipEntry o1, ZipEntry o2) {
            return formatNumberName(o1.getName()).compareTo(formatNumberName(o2.getName()));
        }
    }

    /**
     * Used by sortNodes to set the page order handed to the adapter.
     */
    public class NodeNameComparator implements Comparator<Node> {

        @Override
        public int compare(Node o1, Node o2) {
            // Names whose first digit run has the same value compare equal, and Collections.sort
            // is stable, so such pages keep the order the map iteration gave them.
            return formatNumberName(o1.name).compareTo(formatNumberName(o2.name));
        }
    }

    /**
     * Runs one auto-play step and reposts itself. It reads the read mode again on every run, so it
     * follows whatever mode the preference currently holds.
     */
    public class AutoPlayTask implements Runnable {

        /**
         * Pixels to move on each mode-1 step, fixed by startAutoPlay from the speed bar.
         */
        public int scrollStep;
        /**
         * Upper bound on total mode-1 movement. startAutoPlay sets it to Integer.MAX_VALUE, so in
         * practice a run ends when the list can no longer scroll down.
         */
        public int scrollLimit;
        /**
         * Running total of mode-1 movement, compared against scrollLimit on each run.
         */
        public int scrolledDistance;

        @Override
        public void run() {
            int mode = PreferenceHelper.getInstance(LocalCompressActivity.this).getInt("read_mode_key", 1);
            if (mode == 1) {
                // Keeps stepping while under the limit and while canScrollVertically(1) reports
                // room to scroll toward the end of the list.
                if (scrolledDistance < scrollLimit && mZoomRecyclerView.canScrollVertically(1)) {
                    scrolledDistance += scrollStep;
                    int mScrollY = mZoomRecyclerView.getScrollY();
                    mZoomRecyclerView.scrollBy(0, mScrollY + scrollStep);
                    // Removing before posting ensures that at most one pending copy of the task
                    // exists at any time.
                    handler.removeCallbacks(autoPlayTask);
                    handler.postDelayed(autoPlayTask, autoPlayDelay);
                } else {
                    // At the bottom of the content the counters are cleared and nothing is
                    // reposted, so mode-1 scrolling halts by itself.
                    scrollLimit = 0;
                    scrollStep = 0;
                    scrolledDistance = 0;
                    handler.removeCallbacks(autoPlayTask);
                }
            } else {
                // Mode 2 turns pages through scrollPageForward; any other paged mode goes through
                // scrollAutoStep, which in mode 3 also moves to the next index.
                if (mode == 2) {
                    scrollPageForward();
                } else {
                    scrollAutoStep();
                }
                // The speed bar is read on every paged run, so moving it changes the very next
                // delay. Mode 1, by contrast, keeps the step size fixed when play starts.
                float mMax = bsb_auto.getMax();
                float mProgressFloat = bsb_auto.getProgressFloat();
                handler.removeCallbacks(autoPlayTask);
                // The delay before the next page in paged modes is (max - progress) * 10 seconds.
                // For example, max 10 and progress 7 give 30000 ms. At full progress the delay is
                // half a step, 5000 ms.
                handler.postDelayed(autoPlayTask, (long) (Math.max(mMax - mProgressFloat, 0.5f) * 10.0f * 1000));
            }
        }
    }

    /**
     * The extra keys RipeFile and POSITION must match the ones read in initData. ripeFile travels
     * as a Parcelable and position as a Serializable Integer.
     */
    public static void start(Context context, String linkUrl, RipeFile ripeFile, Integer position) {
        Intent intent = new Intent(context, LocalCompressActivity.class);
        intent.putExtra("RipeFile", ripeFile);
        intent.putExtra("POSITION", position);
        context.startActivity(intent);
    }


    /**
     * Returns null: this screen reads its archive itself in initData and does not go through a
     * presenter.
     */
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // Layout holding both recycler views, the tip overlays, the status strip and the bottom
        // menu bound by the BindView fields.
        return R.layout.activity_local_preview_view;
    }

    @Override
    public void initViews() {
        // 判断 SDK 版本，准备创建窗口
        int sdkInt = Build.VERSION.SDK_INT;
        // Two checks are made: every version except 26 calls StatusBarUtils.applyPrimaryColor, and version 26 and later
        // also makes the window opaque.
        if (sdkInt != 26) {
            StatusBarUtils.applyPrimaryColor(this);
        }
        if (sdkInt >= 26) {
            makeActivityNotTranslucent(this);
        }
        // When true the reader is locked to landscape; otherwise it is locked to portrait.
        boolean animateOrientationChange = PreferenceHelper.getInstance(this).getBoolean("read_switc_screen_key", false);
        if (animateOrientationChange) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        addMaskView();
        // The builder is kept so that updateImmersiveBar, onWindowFocusChanged and the dialog
        // callbacks can apply bar visibility again later.
        immersionBar = ImmersionBar.with(this);
        ScreenHelper.applyKeepScreenOn(this);

        // 准备菜单对话框
        menuSettingDialog = new MenuSettingDialog(this);
        menuSettingDialog.hideLongClickMenu(true);

        // 调整亮度弹出窗口
        brightnessWindow = new BrightnessSettingWindow(this);

        // A true value of hide_comic_status_key hides the strip holding the time, battery and
        // entry name.
        boolean showComicState = PreferenceHelper.getInstance(this).getBoolean("hide_comic_status_key", false);
        if (showComicState) {
            comic_status_bar.setVisibility(View.GONE);
        } else {
            comic_status_bar.setVisibility(View.VISIBLE);
        }

        boolean comicProtection = PreferenceHelper.getInstance(this).getBoolean("switch_eyecare_mode_key", false);
        if (comicProtection) {
            showMask();
        } else {
            hideMask();
        }

        // 改变背景颜色
        int comicBackgroundColor = PreferenceHelper.getInstance(this).getInt("comic_background_color", R.color.common_black_color);
        rootView.setBackgroundColor(getResources().getColor(comicBackgroundColor));

        tvCatalog.setVisibility(View.GONE);

        // 设置对话框点击事件
        autoPlayLayout.setOnClickListener(this);
        tvBrightness.setOnClickListener(this);
        tvSetting.setOnClickListener(this);

        // onTouch returns false, so this listener sees touches on the loading root without
        // consuming them.
        mIndicatorRoot.setOnTouchListener(this);

        // Only the recycler for the current mode gets the scroll listener and the item-touch
        // listener; setupReadMode hides the other one.
        RecyclerView mRecyclerView;
        if (PreferenceHelper.getInstance(this).getInt("read_mode_key", 1) == 1) {
            mRecyclerView = mZoomRecyclerView;
        } else {
            mRecyclerView = mRecyclerViewPager;
        }
        mRecyclerView.addOnScrollListener(new CustomScrollListener());

        mRecyclerView.addOnItemTouchListener(this);

        buttomLayout.initChapterUrl(false);
        buttomLayout.initSkipChapter(false);
        buttomLayout.initSaveBookText(false);

        // setupReadMode must run after the settings dialog and brightness window above exist,
        // because it installs their callbacks.
        setupSeekBar();
        setupReadMode();
    }

    /**
     * Sets up everything that depends on the read mode: the tap table, the tip overlay, which
     * recycler is visible, its layout manager and snapping, the settings callbacks and the
     * adapter.
     */
    private void setupReadMode() {
        int readMode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        zoneActions = (readMode == 1) ? ReaderTapZones.forScrollMode(this) : ReaderTapZones.forPagingMode(this);

        // Each mode keeps its own show-tips flag, so dismissing the tips in one mode leaves them
        // showing in the others. A tap on the overlay or any of its parts clears the flag for that
        // mode.
        boolean clickEventShow = true;
        if (readMode == 1) {
            // 上下
            clickEventShow = PreferenceHelper.getInstance(this).getBoolean("show_mode_roll_click_tips", true);

            scroll_mode_event_up_down.setVisibility(View.VISIBLE);
            scroll_mode_event_left_right.setVisibility(View.GONE);

            ll_click_event.setOnClickListener(this::hideRollClickTipOnClick);
            iv_close_up_down_tips.setOnClickListener(this::hideRollCloseTip);
            ll_up_down_tips.setOnClickListener(this::hideRollClickTip);
            ll_up_down_content.setOnClickListener(this::hideRollContentTip);
            event_top.setOnClickListener(this::hideRollTopTip);
            event_up_down_middle.setOnClickListener(this::hideRollMiddleTip);
            event_bottom.setOnClickListener(this::hideRollBottomTip);
        } else if (readMode == 2) {
            // 左右
            clickEventShow = PreferenceHelper.getInstance(this).getBoolean("show_mode_normal_click_tips", true);

            scroll_mode_event_up_down.setVisibility(View.GONE);
            scroll_mode_event_left_right.setVisibility(View.VISIBLE);

            ll_click_event.setOnClickListener(this::hideNormalClickTip);
            iv_close_left_right_tips.setOnClickListener(this::hideNormalCloseTip);
            ll_left_right_tips.setOnClickListener(this::hideNormalTipsPanel);
            ll_left_right_content.setOnClickListener(this::hideNormalContentTip);
            event_left.setOnClickListener(this::hideNormalLeftTip);
            event_middle.setOnClickListener(this::hideNormalMiddleTip);
            event_right.setOnClickListener(this::hideNormalRightTip);

            // In mode 2 the right third goes forward and the left third goes back.
            event_right.setText("下一页");
            event_left.setText("上一页");
        } else if (readMode == 3) {
            // 左右翻转
            clickEventShow = PreferenceHelper.getInstance(this).getBoolean("show_japan_mode_click_tips", true);

            scroll_mode_event_up_down.setVisibility(View.GONE);
            scroll_mode_event_left_right.setVisibility(View.VISIBLE);

            ll_click_event.setOnClickListener(this::hideJapanClickTip);
            iv_close_left_right_tips.setOnClickListener(this::hideJapanCloseTip);
            ll_left_right_tips.setOnClickListener(this::hideJapanTipsPanel);
            ll_left_right_content.setOnClickListener(this::hideJapanContentTip);
            event_left.setOnClickListener(this::hideJapanLeftTip);
            event_middle.setOnClickListener(this::hideJapanMiddleTip);
            event_right.setOnClickListener(this::hideJapanRightTip);

            // Mode 3 swaps the labels, because getTapZone mirrors the width thirds and the
            // reversed layout puts later pages on the left.
            event_right.setText("上一页");
            event_left.setText("下一页");
        }

        if (clickEventShow) {
            ll_click_event.setVisibility(View.VISIBLE);
        } else {
            ll_click_event.setVisibility(View.GONE);
        }

        if (readMode == 1) {
            mZoomRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerViewPager.setVisibility(View.GONE);
            // Both recyclers use a scale factor of 2.0 and the same double-tap zoom preference,
            // and both send taps back to onSingleTap.
            mZoomRecyclerView.setScaleFactor(2.0f);

            mZoomRecyclerView.setDoubleTap(PreferenceHelper.getInstance(this).getBoolean("double_click_zoom_key", true));
            mZoomRecyclerView.setTapListenerListener(this);
        } else {
            mZoomRecyclerView.setVisibility(View.GONE);
            mRecyclerViewPager.setVisibility(View.VISIBLE);
        
            // With quick paging on, the scroll speed is set to 1e-06 instead of the usual 0.12.
            boolean isQuick = PreferenceHelper.getInstance(this).getBoolean("quick_page_key", false);
            if (isQuick) {
                mRecyclerViewPager.setScrollSpeed(1e-06f);
            } else {
                mRecyclerViewPager.setScrollSpeed(0.12f);
            }
            mRecyclerViewPager.setTriggerOffset(0.19999999f);
        
            mRecyclerViewPager.setScaleFactor(2.0f);
            mRecyclerViewPager.setDoubleTap(PreferenceHelper.getInstance(this).getBoolean("double_click_zoom_key", true));

            mRecyclerViewPager.setTapListenerListener(this);
        }
        
        layoutManager = new PreCacheLayoutManager(LocalCompressActivity.this) {
            @Override
            public int getExtraLayoutSpace(RecyclerView.State state) {
                // 添加预缓存项
                return 2;
            }
        };

        if (readMode == 2) {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerViewPager.setLayoutManager(layoutManager);
            pagerSnapHelper = new PagerSnapHelper();
            // The fling listener is cleared first because PagerSnapHelper.attachToRecyclerView
            // throws IllegalStateException when the view already has one set.
            mRecyclerViewPager.setOnFlingListener(null);
            pagerSnapHelper.attachToRecyclerView(mRecyclerViewPager);
        } else if (readMode == 3) {
            // A reverse layout puts index 0 at the right end, so moving to a higher index moves
            // the view leftward.
            layoutManager.setReverseLayout(true);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerViewPager.setLayoutManager(layoutManager);
            pagerSnapHelper = new PagerSnapHelper();
            mRecyclerViewPager.setOnFlingListener(null);
            pagerSnapHelper.attachToRecyclerView(mRecyclerViewPager);
        } else {
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mZoomRecyclerView.setLayoutManager(layoutManager);
            // Detaches any snap helper left from an earlier set-up, so vertical scrolling is not
            // snapped page by page.
            if (pagerSnapHelper != null) {
                pagerSnapHelper.attachToRecyclerView(null);
            }
        }

        menuSettingDialog.initClickTips();
        menuSettingDialog.updateReadModeColor(readMode);
        // Settings dialog callbacks. The three paging switches have empty handlers on this screen,
        // so the adapter only sees the values read from preferences further down.
        menuSettingDialog.setOnCallbackListener(new MenuSettingDialog.onCallbackListener() {
            @Override
            public void onSwitchReaderPaging(boolean paging) {
            
            }
        
            @Override
            public void onSwitchPagingReverse(boolean reversed) {
            
            }
        
            @Override
            public void onSwitchWhiteEdge(boolean crop) {
            
            }

            // The handlers below are installed by onClickEventPosition. Unlike the activity's hide
            // handlers, they do not write the show-tips preference, so reopening the tips from the
            // dialog leaves the saved choice unchanged.
            private void hideUpDownClickTip(View v) {
                scroll_mode_event_up_down.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            private void hideUpDownCloseTip(View v) {
                scroll_mode_event_up_down.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            private void hideLeftRightClickTip(View v) {
                scroll_mode_event_left_right.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            private void hideLeftRightCloseTip(View v) {
                scroll_mode_event_left_right.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            private void hideRightLeftClickTip(View v) {
                scroll_mode_event_left_right.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            private void hideRightLeftCloseTip(View v) {
                scroll_mode_event_left_right.setVisibility(View.GONE);
                ll_click_event.setVisibility(View.GONE);
            }

            // Shows the tap-zone tips for the current mode again. Only the overlay and its close
            // icon get the new handlers; the other tip parts keep the handlers from setupReadMode,
            // which do clear the saved flag.
            @Override
            public void onClickEventPosition() {
                updateImmersiveBar();
                int readMode = getReadMode();
                if (readMode == 1) {
                    scroll_mode_event_up_down.setVisibility(View.VISIBLE);
                    scroll_mode_event_left_right.setVisibility(View.GONE);

                    ll_click_event.setOnClickListener(v -> hideUpDownClickTip(v));
                    iv_close_up_down_tips.setOnClickListener(v -> hideUpDownCloseTip(v));
                } else if (readMode == 2) {
                    scroll_mode_event_up_down.setVisibility(View.GONE);
                    scroll_mode_event_left_right.setVisibility(View.VISIBLE);

                    ll_click_event.setOnClickListener(v -> hideLeftRightClickTip(v));
                    iv_close_left_right_tips.setOnClickListener(v -> hideLeftRightCloseTip(v));

                    event_right.setText("下一页");
                    event_left.setText("上一页");
                } else if (readMode == 3) {
                    scroll_mode_event_up_down.setVisibility(View.GONE);
                    scroll_mode_event_left_right.setVisibility(View.VISIBLE);

                    ll_click_event.setOnClickListener(v -> hideRightLeftClickTip(v));
                    iv_close_left_right_tips.setOnClickListener(v -> hideRightLeftCloseTip(v));

                    event_right.setText("上一页");
                    event_left.setText("下一页");
                }
                ll_click_event.setVisibility(View.VISIBLE);
            }

            // Saving the mode and recreating the activity means the new mode's views and listeners
            // come from a fresh set-up instead of patches to the current ones.
            @Override
            public void onReadMode(int readMode) {
                changeReadMode(readMode);
            }

            @Override
            public void onShowComicState() {
                boolean showComicState = PreferenceHelper.getInstance(LocalCompressActivity.this).getBoolean("hide_comic_status_key", false);
                if (showComicState) {
                    comic_status_bar.setVisibility(View.GONE);
                } else {
                    comic_status_bar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComicBackgroundColor(Integer value) {
                rootView.setBackgroundColor(getResources().getColor(value));
            }

            // Each switch applies only its own bar; updateImmersiveBar later combines both
            // preferences into one state.
            @Override
            public void onSwitchStatusBar() {
                // 状态栏
                boolean showBar = PreferenceHelper.getInstance(LocalCompressActivity.this).getBoolean("show_status_bar_key", false);
                if (!showBar) {
                    immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                } else {
                    immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
                }
            }

            @Override
            public void onSwitchNavigationBar() {
                // 导航栏
                boolean hideNavigationBar = PreferenceHelper.getInstance(LocalCompressActivity.this).getBoolean("hide_navigation_bar_key", false);
                if (hideNavigationBar) {
                    immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
                } else {
                    immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
                }
            }

            @Override
            public void onSwitchEyeCareMode(boolean checked) {
                if (checked) {
                    showMask();
                } else {
                    hideMask();
                }
            }
        });

        // The brightness window dims the page by setting the alpha of the v_brightness overlay.
        brightnessWindow.setOnBrightnessSettingListener(new BrightnessSettingWindow.onBrightnessSettingListener() {
            @Override
            public void onComicBackgroundColor(Integer value) {
                rootView.setBackgroundColor(getResources().getColor(value));
            }

            @Override
            public void onWindowBrightness(float brightProgress) {
                v_brightness.setAlpha(brightProgress);
            }

            @Override
            public void onSwitchEyeCareMode(boolean checked) {
                if (checked) {
                    showMask();
                } else {
                    hideMask();
                }
            }
        });

        // The pool and caches go to the recycler for the current mode. The pool keeps up to ten
        // recycled views of view type 0, the default type.
        RecyclerView mRecyclerView;
        if (readMode == 1) {
            mRecyclerView = mZoomRecyclerView;
        } else {
            mRecyclerView = mRecyclerViewPager;
        }
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(0, 10);
        mRecyclerView.setRecycledViewPool(recycledViewPool);

        // 绑定适配器
        adapter = new LocalCompressAdapter(LocalCompressActivity.this, readMode);
        adapter.setTapGestureListener(this);
        // Paging, reversed paging and white-edge crop are read from preferences only here, when
        // the adapter is built.
        adapter.setSplitPages(PreferenceHelper.getInstance(LocalCompressActivity.this).getBoolean("pref_reader_paging", false));
        adapter.setRightToLeft(PreferenceHelper.getInstance(LocalCompressActivity.this).getBoolean("pref_reader_paging_reverse", false));
        adapter.setCropMargins(PreferenceHelper.getInstance(LocalCompressActivity.this).getBoolean("pref_reader_white_edge", false));
        adapter.setScaleFactor(2.0f);
        // Fit-height follows the double-tap zoom preference, while fit-width is always on.
        adapter.setFitHeight(PreferenceHelper.getInstance(LocalCompressActivity.this).getBoolean("double_click_zoom_key", true));
        adapter.setFitWidth(true);

        // Item change animations are disabled and the recycler's size is declared independent of
        // adapter changes. Up to ten off-screen items stay bound for quick return.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(10);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Mode 3 reverses the bar so that its direction matches the reversed page layout; user moves
     * come back through onProgressChanged.
     */
    private void setupSeekBar() {
        int readMode = PreferenceHelper.getInstance(LocalCompressActivity.this).getInt("read_mode_key", 1);
        mSeekBarScroll.setReverse(readMode == 3);
        mSeekBarScroll.setOnProgressChangeListener(this);
    }

    /**
     * The progress indicator is shown, the entries are read, the tree is built, the top-level
     * files reach the adapter and the content is shown again, all within this one call.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        ripeFile = (RipeFile) intent.getParcelableExtra("RipeFile");
        position = (Integer) intent.getSerializableExtra("POSITION");

        showProgress();
        // If the archive cannot be opened, readZipEntries returns an empty list and nothing
        // reaches the adapter, but hideProgress still shows the empty content view.
        List<ZipEntry> nodes = readZipEntries(ripeFile.getPath());
        buildNodeTree(nodes);

        loadChildren(rootNode);
        hideProgress();
    }

    /**
     * Bottom menu buttons. Opening one panel closes the others and applies the bar visibility
     * again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_play_layout:     // 开启或关闭自动阅读
                if (autoPlaying) {
                    stopAutoPlay();
                } else {
                    startAutoPlay();
                }
                break;
            case R.id.tv_brightness:   // 亮度
                showBrightnessWindow();
                if (buttomLayout != null && buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.GONE);
                }
                updateImmersiveBar();
                break;
            case R.id.tv_catalog:      // 目录
                dismissBrightnessWindow();
                if (buttomLayout != null && buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.GONE);
                    updateImmersiveBar();
                }
                if (menuSettingDialog != null && menuSettingDialog.isShowing()) {
                    menuSettingDialog.dismiss();
                    updateImmersiveBar();
                }
                break;
            case R.id.tv_setting:    // 设置
                menuSettingDialog.show();
                dismissBrightnessWindow();
                if (buttomLayout != null && buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.GONE);
                    updateImmersiveBar();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int checkedId = buttonView.getId();
    }

    /**
     * This and every other hide handler below close the tip overlay and store false under the
     * mode's tip key, so the tips stay hidden on later visits to that mode. These handlers use
     * show_mode_normal_click_tips, for mode 2.
     */
    private void hideNormalContentTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalClickTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalCloseTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalTipsPanel(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    /**
     * Mode 1 handlers: same effect, using show_mode_roll_click_tips.
     */
    private void hideRollTopTip(View v) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollMiddleTip(View v) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollBottomTip(View v) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollContentTip(View v) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollClickTip(View v) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollClickTipOnClick(View v) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollCloseTip(View v) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    /**
     * Mode 3 handlers: same effect, using show_japan_mode_click_tips.
     */
    private void hideJapanRightTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanMiddleTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanLeftTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanContentTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanTipsPanel(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanCloseTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanClickTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideNormalRightTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalMiddleTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalLeftTip(View v) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    /**
     * Collects only the file children of a node, sorts them and passes them, with the open
     * archive, to the adapter. Folder children are skipped, so pages inside sub-folders do not
     * appear.
     */
    private void loadChildren(Node node) {
        List<Node> childNodes = new ArrayList<>();

        boolean hasFiles = false;

        // The children are read from a map, so this loop yields the map's order; sortNodes below
        // sets the real page order.
        for (Map.Entry<String, Node> child : node.children.entrySet()) {
            Node v = child.getValue();
            if (!v.isDir) {
                childNodes.add(v);
                hasFiles = true;
            }
        }

        sortNodes(childNodes);

        // The adapter is updated only when at least one child is a file. An archive that holds
        // only folders at the top level leaves the adapter empty.
        if (hasFiles) {
            adapter.updateNodes(true, childNodes, false, zipFile);
        }
    }

    /**
     * A null list is left alone.
     */
    private void sortNodes(List<Node> nodes) {
        if (nodes != null) {
            Collections.sort(nodes, new NodeNameComparator());
        }
    }

    /**
     * Builds the folder tree from flat entry names and creates folder nodes for path parts that
     * have no entry of their own. For example, a/b/c.jpg gives folders a and b under the root and
     * a file node c.jpg under b.
     */
    public void buildNodeTree(List<ZipEntry> entries) {
        // 将条目构建成树
        for (ZipEntry entry : entries) {
            String path = entry.getName();
            // 如果条目是目录，删除尾部斜线
            if (entry.isDirectory() && path.endsWith("/")) {
                // The trailing slash is removed so that an explicit a/ entry and the folder a
                // implied by a/b.jpg share the key a.
                path = path.substring(0, path.length() - 1);
            }
            // 如果路径以 / 开头，则删除 /
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            // After the strips, a name like x.jpg has one part and attaches to the root. Deeper
            // names walk or create folders for every part except the last.
            String[] parts = path.split("/");
            Node node = new Node();
            node.name = parts[parts.length - 1];
            node.time = entry.getTime();
            node.size = entry.getSize();
            node.zipEntry = entry;
            node.isDir = entry.isDirectory();
            // 直接附加到根目录
            if (parts.length == 1) {
                // Top-level nodes get a path of a slash and their name, without the root path in
                // front.
                node.path = "/" + node.name;
                node.parent = rootNode;
                rootNode.children.put(node.name, node);
            } else {
                Node parent = rootNode;
                for (int i = 0; i < parts.length - 1; i++) {
                    String child = parts[i];
                    // An existing child of the same name is reused, so later entries in the same
                    // folder find it.
                    if (parent.children.containsKey(child)) {
                        parent = parent.children.get(child);
                    } else {
                        Node newNode = new Node();
                        newNode.parent = parent;
                        newNode.name = child;
                        // Folder nodes made here have no ZipEntry, time or size. Their path
                        // extends the parent's path, starting from the archive path that was
                        // written into the root.
                        newNode.path = parent.path + "/" + newNode.name;
                        newNode.isDir = true;
                        parent.children.put(child, newNode);
                        parent = newNode;
                    }
                }
                // parent 是最后一个父项
                node.parent = parent;
                node.path = parent.path + "/" + node.name;
                // put replaces any earlier node of the same name in this folder.
                parent.children.put(node.name, node);
            }
        }
    }

    /**
     * Paged modes ask CenterPositionFinder for the item nearest the centre and clamp a negative
     * result to 0. Mode 1 returns the first visible item, which is RecyclerView.NO_POSITION (-1)
     * when nothing is laid out.
     */
    public int getCurrentPosition() {
        int readMode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        if ((readMode == 2 || readMode == 3) && mRecyclerViewPager != null) {
            int position;
            if (layoutManager.canScrollHorizontally()) {
                position = CenterPositionFinder.findHorizontal(mRecyclerViewPager);
            } else {
                position = CenterPositionFinder.findVertical(mRecyclerViewPager);
            }

            return position < 0 ? 0 : position;
        } else {
            return layoutManager.findFirstVisibleItemPosition();
        }
    }

    /**
     * Defaults to 1, the vertical scroll mode, when nothing is saved.
     */
    private int getReadMode() {
        return PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
    }

    /**
     * The new mode is saved before recreate, so the rebuilt activity reads it.
     */
    private void changeReadMode(int readMode) {
        PreferenceHelper.getInstance(this).putInt("read_mode_key", readMode);
        recreate();
    }

    /**
     * Mode 1 scrolls by one screen height. Modes 2 and 3 move to the next index; in mode 3 the
     * reversed layout shows it to the left.
     */
    public void scrollPageForward() {

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);

        int readMode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);

        if (readMode == 1) {
            // onLastPage is empty, so at the end mode 1 still issues the scroll, which
            // RecyclerView stops at the bottom edge.
            if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                onLastPage();
            }

            mZoomRecyclerView.smoothScrollBy(0, point.y);
        } else {
            // Paged modes stop at the last index and otherwise scroll to the next one. Example:
            // with 12 pages, position 11 does nothing and position 4 scrolls to 5.
            int position = getCurrentPosition();
            if (readMode == 2) {
                if (position == adapter.getItemCount() - 1) {
                    onLastPage();
                } else {
                    mRecyclerViewPager.smoothScrollToPosition(position + 1);
                }
            } else {
                if (position == adapter.getItemCount() - 1) {
                    onLastPage();
                } else {
                    mRecyclerViewPager.smoothScrollToPosition(position + 1);
                }
            }
        }
    }

    /**
     * Mode 1 scrolls up one display height; paged modes move to the previous index unless they are
     * already at 0.
     */
    public void scrollPageBackward() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);

        int position = getCurrentPosition();
        int readMode = getReadMode();
        if (readMode == 1) {
            // The first-page check uses the position read before scrolling, and onFirstPage is
            // empty.
            mZoomRecyclerView.smoothScrollBy(0, -point.y);

            if (position == 0) {
                onFirstPage();
            }
        } else {
            if (position == 0) {
                onFirstPage();
            } else {
                mRecyclerViewPager.smoothScrollToPosition(position - 1);
            }
        }
    }

    /**
     * Mode 1 scrolls up, mode 2 moves to a lower index and mode 3 moves to a higher one. The paged
     * auto-play modes call it for every mode other than 2.
     */
    public void scrollAutoStep() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);

        int position = getCurrentPosition();
        int readMode = getReadMode();
        if (readMode == 1) {
            mZoomRecyclerView.smoothScrollBy(0, -point.y);

            if (position == 0) {
                onFirstPage();
            }
        } else {
            if (readMode == 2) {
                if (position == 0) {
                    onFirstPage();
                } else {
                    mRecyclerViewPager.smoothScrollToPosition(position - 1);
                }
            } else {
                // In mode 3 this takes the same forward step through the reversed layout that
                // scrollPageForward takes.
                if (position == adapter.getItemCount() - 1) {
                    onLastPage();
                } else {
                    mRecyclerViewPager.smoothScrollToPosition(position + 1);
                }
            }
        }
    }

    // 滚动到最后一页，什么都不用做
    private void onLastPage() {
    }

    // 滚动到第一页，什么都不用做
    private void onFirstPage() {
    }

    /**
     * True when the list has items and at least one end is not fully on screen. False for an empty
     * list, or when both the first and last items are completely visible.
     */
    private boolean isNotAtEdge() {
        int itemCount = adapter.getItemCount();
        return itemCount != 0 &&
                (layoutManager.findFirstCompletelyVisibleItemPosition() != 0 || layoutManager.findLastCompletelyVisibleItemPosition() != itemCount - 1);
    }

    /**
     * Shows the speed bar, hides the seek row, switches the icon to pause and schedules the first
     * step.
     */
    private void startAutoPlay() {
        if (autoPlaying) return;

        autoPlaying = true;

        ll_auto.setVisibility(View.VISIBLE);
        ll_seek_progress.setVisibility(View.GONE);

        ivAutoPlay.setImageResource(R.drawable.ic_white_pause);

        int readMode = PreferenceHelper.getInstance(LocalCompressActivity.this).getInt("read_mode_key", 1);
        if (readMode == 1) {
            autoPlayTask.scrolledDistance = 0;
            autoPlayTask.scrollLimit = Integer.MAX_VALUE;
            // The step is twice the speed value passed through ScreenHelper.dp2px; a speed of 5
            // passes 10. It is fixed here, so moving the bar during mode-1 play only takes effect
            // after a restart.
            autoPlayTask.scrollStep = (int) ScreenHelper.dp2px(this, bsb_auto.getProgressFloat() * 2);
            handler.postDelayed(autoPlayTask, autoPlayDelay);
        } else {
            // Paged modes wait one full delay, using the same formula as AutoPlayTask, before the
            // first page turn.
            float mMax = bsb_auto.getMax();
            float mProgressFloat = bsb_auto.getProgressFloat();
            handler.postDelayed(autoPlayTask, (long) (Math.max(mMax - mProgressFloat, 0.5f) * 10.0f * 1000));
        }
    }

    /**
     * Hides the speed bar and the seek row, restores the play icon, zeroes scrollLimit and cancels
     * the pending run.
     */
    private void stopAutoPlay() {
        if (!autoPlaying) return;

        autoPlaying = false;

        ll_auto.setVisibility(View.GONE);
        ll_seek_progress.setVisibility(View.GONE);

        ivAutoPlay.setImageResource(R.drawable.ic_white_auto_play);

        autoPlayTask.scrollLimit = 0;
        handler.removeCallbacks(autoPlayTask);

    }

    /**
     * Shows the indicator in place of the content and error views.
     */
    public void showProgress() {
        mIndicatorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        error_view.setVisibility(View.GONE);
    }

    /**
     * Replaces the content with the given text and marks the content as not loaded.
     */
    public void showErrorMessage(String message) {
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        tvErrorView.setText(message);
        contentLoaded = false;
    }

    public void hideProgress() {
        error_view.setVisibility(View.GONE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        contentLoaded = true;
    }

    /**
     * The brightness window is dismissed without consuming the press. Then the settings dialog
     * closes if it is open, otherwise the bottom menu closes if shown, and the activity finishes
     * only when neither was open, so one press can close the brightness window and finish.
     */
    @Override
    public void onBackPressed() {
        dismissBrightnessWindow();
        if (menuSettingDialog != null && menuSettingDialog.isShowing()) {
            menuSettingDialog.dismiss();
            updateImmersiveBar();
        } else {
            if (buttomLayout != null && buttomLayout.isShow()) {
                buttomLayout.setVisibility(View.GONE);
                updateImmersiveBar();
            } else {
                finish();
            }
        }
    }

    /**
     * Action codes from zoneActions: 1 goes back a page, 2 goes forward, 4 and 5 call the empty
     * first- and last-page hooks, and 11 toggles the bottom menu. Any other code, including the 0
     * from an unmatched tap, does nothing.
     */
    private void handleKeyAction(int action) {
        switch (action) {
            case 1:
                scrollPageBackward();
                break;
            case 2:
                scrollPageForward();
                break;
            case 4:
                onFirstPage();
                break;
            case 5:
                onLastPage();
                break;
            case 11:
                toggleButtomMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the bottom menu, then applies bar visibility again from the preferences.
     */
    public void toggleButtomMenu() {
        if (buttomLayout.isShow()) {
            buttomLayout.setVisibility(View.GONE);
        } else {
            buttomLayout.setVisibility(View.VISIBLE);
        }
        updateImmersiveBar();
    }

    /**
     * Splits the display into thirds along the reading axis: height in mode 1, width otherwise.
     * Mode 3 mirrors the width thirds, so on a display 1080 px wide a tap at x 100 gives
     * zoneActions[0] in mode 2 but zoneActions[2] in mode 3.
     */
    private int getTapZone(float clickX, float clickY) {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        int height = point.y;

        int readMode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        float third_width = width / 3f;
        float third_height = height / 3f;
        if (readMode == 1) {
            if (clickY < third_height) {
                return zoneActions[0];
            } else if (clickY > third_height && clickY < (third_height * 2.0f)) {
                return zoneActions[1];
            } else if (clickY > (third_height * 2.0f)) {
                return zoneActions[2];
            }
        } else if (readMode == 3) {
            if (clickX < third_width) {
                return zoneActions[2];
            } else if (clickX > third_width && clickX < (third_width * 2.0f)) {
                return zoneActions[1];
            } else if (clickX > (third_width * 2.0f)) {
                return zoneActions[0];
            }
        } else {
            if (clickX < third_width) {
                return zoneActions[0];
            } else if (clickX > third_width && clickX < (third_width * 2.0f)) {
                return zoneActions[1];
            } else if (clickX > (third_width * 2.0f)) {
                return zoneActions[2];
            }
        }

        // Reached only by a tap exactly on a third boundary, since every test is strict; 0 is
        // ignored by handleKeyAction.
        return 0;
    }

    /**
     * A tap first closes whatever panel is open, and only when nothing was open does it become a
     * page action.
     */
    @Override
    public void onSingleTap(float singleTapX, float singleTapY) {
        dismissBrightnessWindow();
        if (menuSettingDialog != null && menuSettingDialog.isShowing()) {
            menuSettingDialog.dismiss();
            updateImmersiveBar();
        } else {
            if (buttomLayout != null && buttomLayout.isShow()) {
                buttomLayout.setVisibility(View.GONE);
                updateImmersiveBar();
            } else {
                int action = getTapZone(singleTapX, singleTapY);
                handleKeyAction(action);
            }
        }
    }

    @Override
    public void onLongPress(float longPressX, float longPressY) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Same as showErrorMessage, but shows a fixed text instead of a passed one.
     */
    public void showComicRemovedError() {
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        tvErrorView.setText("漫画已下架或是付费章节！");
        contentLoaded = false;
    }

    /**
     * Calls the hidden Activity method convertFromTranslucent by reflection. Every Throwable is
     * caught, so on a system without that method the call does nothing.
     */
    public static void makeActivityNotTranslucent(Activity activity) {
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("convertFromTranslucent");
            getActivityOptions.setAccessible(true);
            getActivityOptions.invoke(activity);
        } catch (Throwable t) {
        }
    }

    /**
     * Cancels auto play, releases the receiver if it is still held and frees the adapter's
     * resources, then closes the archive. The ZipFile is closed after recycleAll because the
     * adapter was given it in loadChildren.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(autoPlayTask);
        if (timeBatteryReceiver != null) timeBatteryReceiver.unregister();
        if (adapter != null) adapter.recycleAll();
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        menuSettingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Unregistering here, and registering a fresh receiver in onResume, limits the clock and
     * battery updates to the time the screen is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (timeBatteryReceiver != null) {
            timeBatteryReceiver.unregister();
        }
    }

    /**
     * Installed on the recycler for the current mode. It closes panels when the user starts a drag
     * and keeps the page indicators in step with scrolling.
     */
    public class CustomScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a user drag closes panels; scrolls started by code, such as auto play, leave
            // them open.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (buttomLayout != null && buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.GONE);
                    updateImmersiveBar();
                }
                if (menuSettingDialog != null && menuSettingDialog.isShowing()) {
                    menuSettingDialog.dismiss();
                    updateImmersiveBar();
                }
                dismissBrightnessWindow();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int distance = recyclerView.computeVerticalScrollOffset();
            // Position comes from the shared layoutManager, which belongs to whichever recycler is
            // active.
            int position = layoutManager.findFirstVisibleItemPosition();

            int itemCount = adapter.getItemCount();
            // itemCount above 0 keeps an empty adapter from driving the seek bar and the counter.
            if (itemCount > 0 && position <= itemCount - 1) {
                ZipEntry entry = adapter.getZipEntry(position);
                // The seek bar runs from 1 to itemCount. At position 0 of 20 pages it shows 1 and
                // the counter reads 1/20.
                mSeekBarScroll.setMax(adapter.getItemCount());
                mSeekBarScroll.setProgress(position + 1);
                String currentCount = String.format("%d/%d", position + 1, adapter.getItemCount());
                mHeadTitleRight.setText(currentCount);

                // The status line shows the entry's full name inside the archive, folders
                // included.
                statusChapterText.setText(entry.getName());
                buttomLayout.initData(ripeFile.getName());
            }
        }
    }

    /**
     * Returns false so touches on the loading root pass through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    /**
     * Maps the two preferences to one bar state: both bars hidden, only the status bar hidden,
     * only the navigation bar hidden, or both shown.
     */
    public void updateImmersiveBar() {
        boolean showBar = PreferenceHelper.getInstance(LocalCompressActivity.this).getBoolean("show_status_bar_key", false);
        boolean hideNavigationBar = PreferenceHelper.getInstance(LocalCompressActivity.this).getBoolean("hide_navigation_bar_key", false);
        if (!showBar && hideNavigationBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_BAR).init();
        } else if (!showBar && !hideNavigationBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        } else if (showBar && hideNavigationBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        } else {
            immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
        }
    }

    /**
     * The null and showing checks let this be called from any path, including before the window
     * exists.
     */
    public void dismissBrightnessWindow() {
        if (null != brightnessWindow && brightnessWindow.isShowing()) {
            brightnessWindow.dismiss();
        }
    }

    /**
     * Does nothing while the activity is finishing or when the window is already open; otherwise
     * it opens at the bottom of rootView.
     */
    public void showBrightnessWindow() {
        if (isFinishing()) return;


        if (null != brightnessWindow && brightnessWindow.isShowing()) {
            return;
        }

        if (brightnessWindow != null) {
            brightnessWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Pads the first digit run to four digits so that names compare by number. For p2.jpg and
     * p10.jpg the keys are 0002 and 0010, so p2 sorts first, whereas the raw names would put p10
     * first. Only the padded number is returned, not the rest of the name, and a name without
     * digits is returned unchanged.
     */
    public String formatNumberName(String name) {
        Matcher matcher = Pattern.compile("\\d+").matcher(name);
        if (matcher.find()) {
            String numberStr = matcher.group(0);
            // A digit run too long for a long makes Long.valueOf throw NumberFormatException.
            return StringHelper.format("%04d", Long.valueOf(numberStr));
        }
        return name;
    }

    /**
     * Opens the archive into zipFile, records its path, name and entry count on rootNode, and
     * lists every entry in archive order. Any exception is printed and the entries read so far are
     * returned, which is an empty list if opening failed.
     */
    public List<ZipEntry> readZipEntries(String filePath) {
        List<ZipEntry> list = new ArrayList<>();
        try {
            zipFile = new ZipFile(filePath);
            rootNode.path = filePath;
            rootNode.name = zipFile.getName();
            rootNode.size = zipFile.size();
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();

                list.add(zipEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Sorts with ZipEntryNameComparator; a null list is left alone.
     */
    private void sortZipEntries(List<ZipEntry> list) {
        if (list != null) {
            Collections.sort(list, new ZipEntryNameComparator());
        }
    }

    /**
     * Refreshes the time and battery readout on each minute tick and on each battery change.
     */
    public class TimeBatteryReceiver extends BroadcastReceiver {

        /**
         * Registers the timeBatteryReceiver field rather than this, so onResume assigns the field
         * before calling register. The battery broadcast is sticky, so the readout fills in as
         * soon as the receiver is registered.
         */
        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(timeBatteryReceiver, filter);
        }

        /**
         * Clears the field after unregistering. The null checks in onPause and onDestroy rely on
         * this to avoid a second unregisterReceiver call, which would throw
         * IllegalArgumentException.
         */
        public void unregister() {
            unregisterReceiver(timeBatteryReceiver);
            timeBatteryReceiver = null;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                refreshStatusInfo();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                refreshStatusInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        timeBatteryReceiver = new TimeBatteryReceiver();
        timeBatteryReceiver.register();
        updateImmersiveBar();
    }

    /**
     * The battery level goes to both the text and the BatteryView, and the time is shown as HH:mm.
     */
    private void refreshStatusInfo() {
        int batteryLevel = BatteryUtils.getBatteryLevel(LocalCompressActivity.this);
        statusBatteryText.setText("" + batteryLevel);
        batteryView.setPower(batteryLevel);
        statusTimeText.setText(StringHelper.formatTime(System.currentTimeMillis(), "HH:mm"));
    }

    /**
     * Applies the same bar mapping as updateImmersiveBar each time focus changes, for example
     * after a dialog or popup closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        boolean showBar = PreferenceHelper.getInstance(LocalCompressActivity.this).getBoolean("show_status_bar_key", false);
        boolean hideNavigationBar = PreferenceHelper.getInstance(LocalCompressActivity.this).getBoolean("hide_navigation_bar_key", false);
        if (!showBar && hideNavigationBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_BAR).init();
        } else if (!showBar && !hideNavigationBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        } else if (showBar && hideNavigationBar) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        } else {
            immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
        }
    }

    /**
     * Watches taps on the list. A press that does not move past the touch slop and lands in the
     * central third closes the brightness window and the settings dialog. Returning true then
     * takes over the gesture, so the child views get a cancel instead of the release.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) e.getX();
                touchDownY = (int) e.getY();
                touchMoved = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!touchMoved) {
                    int screenHeight = ScreenHelper.getScreenHeight(LocalCompressActivity.this);
                    if (centerRect == null) {
                        // Example: on a 1080 by 1920 screen the rectangle spans x 360 to 720 and y
                        // 640 to 1280.
                        centerRect = new RectF(
                                ScreenHelper.getScreenWidth() / 3,
                                screenHeight / 3,
                                2 * ScreenHelper.getScreenWidth() / 3,
                                2 * screenHeight / 3
                        );
                    }
                    if (centerRect.contains(touchDownX, touchDownY)) {
                        dismissBrightnessWindow();
                        if (menuSettingDialog != null && menuSettingDialog.isShowing()) {
                            menuSettingDialog.dismiss();
                            updateImmersiveBar();
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the slop is exceeded, touchMoved stays true until the next ACTION_DOWN.
                if (!touchMoved) {
                    int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
                    touchMoved = (Math.abs(touchDownX - e.getX()) > touchSlop)
                            || (Math.abs(touchDownY - e.getY()) > touchSlop);
                }
                break;
        }

        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    /**
     * Volume keys act only when the list has pages and scroll_mode_volume_key is on. Otherwise,
     * and for any other key, the press goes to the default handling, so the volume changes as
     * usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return super.onKeyDown(keyCode, event);
        }

        int action = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Index 3 holds the volume-up action and index 4 the volume-down action for the
                // current mode.
                action = zoneActions[3];
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                action = zoneActions[4];
                break;
        }

        boolean volumeKeysEnable = PreferenceHelper.getInstance(this).getBoolean("scroll_mode_volume_key", false);
        if (action != 0 && volumeKeysEnable) {
            handleKeyAction(action);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * progressBase is 0 in this class, so the target is the bar value less one, as the bar shows
     * 1-based page numbers.
     * Only changes made by the user move the list, so setting progress in onScrolled does not
     * cause a loop.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        int readMode = PreferenceHelper.getInstance(LocalCompressActivity.this).getInt("read_mode_key", 1);

        RecyclerView mRecyclerView;
        if (readMode == 1) {
            mRecyclerView = mZoomRecyclerView;
        } else {
            mRecyclerView = mRecyclerViewPager;
        }
        if (fromUser) {
            if (readMode == 1) {
                int position = (value - 1) - progressBase;
                scrollToItem(layoutManager, mRecyclerView, position);
            } else {
                int position = (value - 1) - progressBase;
                scrollToItem(layoutManager, mRecyclerView, position);
            }

        }
    }

    /**
     * Scrolls toward item n using the visible range. Example with items 3 to 5 visible: n 2 calls
     * scrollToPosition(2), n 4 scrolls by the top of child 1, which in a vertical list brings item
     * 4 to the top, and n 9 calls scrollToPosition(8).
     */
    public static void scrollToItem(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // getChildAt counts from the first visible item, hence n - firstItem.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            if (n > 0) {
                mRecyclerView.scrollToPosition(n - 1);
            } else {
                mRecyclerView.scrollToPosition(n);
            }
        }
    }

}
