/*
 * Lets the user browse the folders inside one archive file and read its images as a comic, moving
 * from one chapter folder to the next. initData reads every entry into a Node tree under rootNode,
 * and the file list shows one directory at a time. Tapping an image fills LocalCompressAdapter
 * with that folder's sorted files and swaps to the reader view. Taps, volume keys, the seek bar
 * and the auto-play task become page or chapter moves, and scroll callbacks load the neighbouring
 * chapter near either end. The mode stored under read_mode_key (1 vertical scroll, 2 horizontal
 * paging, 3 reversed horizontal paging) picks the RecyclerView, layout, tap zones and direction
 * handling, and it is reread from preferences by most methods.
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
import android.support.v4.FileNameUtils;
import android.support.v4.StringHelper;
import android.support.v4.ScreenHelper;
import android.support.v4.StatusBarUtils;
import android.support.v4.BatteryUtils;
import android.util.Log;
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.LocalCompressAdapter;
import com.zenvetix.cospa.adapter.ZipFileManagerAadapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.Node;
import com.zenvetix.cospa.bean.RipeFile;
import com.zenvetix.cospa.utils.ToolbarHelper;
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

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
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
import java.util.zip.ZipInputStream;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * This activity implements the file list's click callbacks, the reader's tap callbacks, the
 * RecyclerView item-touch hook and the seek bar listener itself, so views and adapters report
 * straight back here. Several of these interface methods are left empty on purpose of the contract
 * only.
 */
public class ZipFileManagerActivity extends BaseActivity implements ZipFileManagerAadapter.OnItemClickListener, ZipFileManagerAadapter.OnItemCheckedListener, View.OnClickListener, RecyclerView.OnItemTouchListener, OnTapGestureListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener, DiscreteSeekBar.OnProgressChangeListener {

    private static final String TAG = ZipFileManagerActivity.class.getSimpleName();

    /**
     * Extras read in initData and passed back to startReader whenever a menu switch restarts the
     * reader, so the same archive and position reopen.
     */
    public Integer position;
    public RipeFile ripeFile;

    @BindView(R.id.backButton)
    public AppCompatButton backButton;
    @BindView(R.id.confirmButton)
    public AppCompatButton confirmButton;
    @BindView(R.id.cancelButton)
    public AppCompatButton cancelButton;
    @BindView(R.id.mButtonBar)
    public ButtonBarLayout mButtonBar;
    /**
     * Adapter of the directory list in mRecyclerView. Its row clicks arrive at onItemClick, and it
     * is given the shared zipFile with every listing.
     */
    private ZipFileManagerAadapter fileAdapter;
    /**
     * Set to true when a file row is tapped, and to false when a directory is opened or the user
     * goes up. onResume and onWindowFocusChanged reapply the hidden system bars only while it is
     * true, so the file list keeps its bars.
     */
    private boolean isFileSelected;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_current_path)
    public TextView tvCurrentPath;
    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.file_manager_view)
    public LinearLayout mFileManagerView;
    @BindView(R.id.comic_preview_view)
    public RelativeLayout mComicPreview;
    /**
     * Root of the tree that buildNodeTree fills. readZipEntries sets its path to the archive path
     * and its name to the archive name, and onBackPressed stops going up once currentNode has the
     * root's name.
     */
    private Node rootNode = new Node();
    /**
     * The last tapped node, moved up by openParentDirectory. It stays on the tapped image while
     * chapters change, and both chapter lookups climb two levels from it.
     */
    private Node currentNode;
    private ImmersionBar immersionBar;
    /**
     * Open archive shared with both adapters. readZipEntries replaces it and closes the previous
     * one, and onDestroy closes the last one.
     */
    private ZipFile zipFile;
    private LinearLayoutManager layoutManager;

    private String[] imageExtensions = {"png", "jpg", "jpeg", "webp", "gif"};
    private LocalCompressAdapter adapter;
    /**
     * Entry of the first visible page, set in onScrolled. findNextChapter and findPreviousChapter
     * read its path to learn which chapter folder is showing, so they need at least one scroll
     * callback to have run.
     */
    private ZipEntry currentEntry;
    private TimeBatteryReceiver timeBatteryReceiver;
    @BindView(R.id.nextChapter)
    public TextView nextChapter;
    @BindView(R.id.preChapter)
    public TextView preChapter;
    @BindView(R.id.buttomLayout)
    public ButtomMenuLayout buttomLayout;
    @BindView(R.id.mIndicatorRoot)
    public RelativeLayout mIndicatorRoot;
    @BindView(R.id.mIndicatorView)
    public AVLoadingIndicatorView mIndicatorView;
    @BindView(R.id.contentView)
    public RelativeLayout contentView;
    @BindView(R.id.error_view)
    public RelativeLayout error_view;
    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;
    @BindView(R.id.tv_retry)
    public TextView tvRetry;
    @BindView(R.id.comic_status_bar)
    public LinearLayout comic_status_bar;
    @BindView(R.id.status_time_text)
    public TextView statusTimeText;
    @BindView(R.id.status_chapter_text)
    public TextView statusChapterText;
    @BindView(R.id.status_battery_text)
    public TextView statusBatteryText;
    @BindView(R.id.status_battery_view)
    public BatteryView batteryView;
    @BindView(R.id.mSeekBarScroll)
    public ReverseSeekBar mSeekBarScroll;
    @BindView(R.id.bsb_auto)
    public BubbleSeekBar bsb_auto;
    @BindView(R.id.g_headtitle_right)
    public TextView mHeadTitleRight;
    @BindView(R.id.mButtomMenu)
    public LinearLayout mButtomMenu;
    @BindView(R.id.tv_catalog)
    public TextView tvCatalog;
    @BindView(R.id.tv_auto_play)
    public TextView tvAutoPlay;
    @BindView(R.id.iv_auto_play)
    public ImageView ivAutoPlay;
    @BindView(R.id.ll_seek_progress)
    public LinearLayout ll_seek_progress;

    @BindView(R.id.ll_auto)
    public LinearLayout ll_auto;

    @BindView(R.id.tv_brightness)
    public TextView tvBrightness;
    @BindView(R.id.tv_setting)
    public TextView tvSetting;

    @BindView(R.id.v_brightness)
    public View v_brightness;

    @BindView(R.id.auto_play_layout)
    public LinearLayout autoPlayLayout;

    @BindView(R.id.ll_up_down_tips)
    public LinearLayout ll_up_down_tips;

    @BindView(R.id.iv_close_up_down_tips)
    public AppCompatImageView iv_close_up_down_tips;

    @BindView(R.id.scroll_mode_event_up_down)
    public LinearLayout scroll_mode_event_up_down;

    @BindView(R.id.event_top)
    public Button event_top;

    @BindView(R.id.event_up_down_middle)
    public Button event_up_down_middle;

    @BindView(R.id.event_bottom)
    public Button event_bottom;

    @BindView(R.id.ll_up_down_content)
    public LinearLayout ll_up_down_content;

    @BindView(R.id.scroll_mode_event_left_right)
    public LinearLayout scroll_mode_event_left_right;

    @BindView(R.id.ll_left_right_tips)
    public LinearLayout ll_left_right_tips;

    @BindView(R.id.iv_close_left_right_tips)
    public AppCompatImageView iv_close_left_right_tips;

    @BindView(R.id.event_left)
    public Button event_left;

    @BindView(R.id.event_middle)
    public Button event_middle;

    @BindView(R.id.event_right)
    public Button event_right;

    @BindView(R.id.ll_left_right_content)
    public LinearLayout ll_left_right_content;

    @BindView(R.id.ll_click_event)
    public LinearLayout ll_click_event;


    private MenuSettingDialog menuDialog;
    /**
     * Layout manager of whichever RecyclerView the mode shows. Page lookups, chapter loading and
     * seeking all query this field, so it must be the one that setupReadModeViews attached.
     */
    private PreCacheLayoutManager preCacheLayoutManager;
    @BindView(R.id.mZoomRecyclerView)
    public ZoomableRecyclerView mZoomRecyclerView;

    @BindView(R.id.mRecyclerViewPager)
    public RecyclerViewPager mRecyclerViewPager;
    private PagerSnapHelper pagerSnapHelper;
    public boolean isContentShown = true;
    /**
     * Subtracted from the seek value in onProgressChanged. Nothing in this class changes it from
     * 0, so the seek target is simply value - 1.
     */
    private int pageOffset = 0;

    /**
     * Gesture state for onInterceptTouchEvent: the down position, whether the finger has passed
     * the touch slop, and the centre third of the screen, which is built on first use.
     */
    private int downX = 0;
    private int downY = 0;
    private boolean isTouchMoved = false;
    private RectF centerRect = null;
    /**
     * One-based number of the first visible page from the last onScrolled call, or -1 before any
     * call. When it changes, the chapter loading flags are re-armed.
     */
    private int currentChapterIndex = -1;

    private BrightnessSettingWindow brightnessWindow;
    private boolean isAutoPlaying = false;
    /**
     * Delay in milliseconds before the first scroll step in mode 1.
     */
    private final long autoPlayInterval = 5;
    private boolean isReady = false;
    /**
     * One-shot guards so one scroll gesture loads at most one previous chapter and one next
     * chapter. onScrolled sets a flag to false after a load and back to true when the first
     * visible page changes.
     */
    private boolean canLoadPrevious = true;
    private boolean canLoadNext = true;
    /**
     * Created on the thread that constructs the activity, which is the main thread, so
     * AutoPlayTask runs where it may touch views.
     */
    private Handler handler = new Handler();
    private AutoPlayTask autoPlayTask = new AutoPlayTask();

    /**
     * Returns at once when auto play is off. Otherwise it hides both auto-play panels, restores
     * the play icon and removes the pending task. maxDistance is set to 0 so that a mode 1 run
     * which still executes takes its stopping branch and resets the counters.
     */
    private void stopAutoPlay() {
        if (!isAutoPlaying) return;
        isAutoPlaying = false;
        ll_auto.setVisibility(View.GONE);
        ll_seek_progress.setVisibility(View.GONE);
        ivAutoPlay.setImageResource(R.drawable.ic_white_auto_play);
        autoPlayTask.maxDistance = 0;
        handler.removeCallbacks(autoPlayTask);
    }

    /**
     * Runs one action code taken from touchZones, as produced by getTouchZone or onKeyDown. Code 0
     * and any code not listed do nothing, which is how taps that map to no zone are dropped.
     */
    private void dispatchKeyAction(int action) {
        //1 上一页 2 下一页 4 上一章 5 下一章 11 菜单 0无动作
        switch (action) {
            case 1:
                //上一页
                goToPreviousPageManual();
                break;
            case 2:
                //下一页
                scrollPageForward();
                break;

            case 4:
                //上一章
                goToPreviousPage();
                break;
            case 5:
                //下一章
                goToNextPage();
                break;

            case 11:
                //菜单
                toggleBottomMenu();
                break;
        }
    }


    /**
     * Stores the new mode and recreates the activity. This is needed because the RecyclerView,
     * layout manager, snap helper and listeners are all chosen once from this value during
     * initReader.
     */
    private void saveReadMode(int mode){
        PreferenceHelper.getInstance(this).putInt("read_mode_key", mode);
        recreate();
    }


    /**
     * Action codes from ReaderTapZones for the current mode. Indexes 0 to 2 are the three screen
     * thirds in reading order, index 3 is the volume-up key and index 4 is the volume-down key.
     */
    private int[] touchZones;

    /**
     * 批量更新阅读模式控件位置
     */
    private void setupReadModeViews() {

        // Reads the mode once and configures everything that depends on it: tap zones, the tip
        // overlay, which RecyclerView is visible, its layout manager and snapping, the menu
        // callbacks and the page adapter. menuDialog and brightnessWindow must already exist, and
        // initReader creates them just before calling this method.
        int read_mode_key = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        touchZones = (read_mode_key == 1)
                ? ReaderTapZones.forScrollMode(this)
                : ReaderTapZones.forPagingMode(this);

        // Each mode keeps its own preference for whether the tap tips are still shown. Tapping any
        // part of the overlay calls a hide method that clears that preference, so the tips appear
        // only until they are dismissed once. An unknown mode shows the overlay and sets no
        // handlers on it.
        boolean showClickTips;
        //动作事件提示页面更新
        if (read_mode_key == 1) {
            //滚动模式
            showClickTips = PreferenceHelper.getInstance(this).getBoolean("show_mode_roll_click_tips", true);
            //显示上下动作
            scroll_mode_event_up_down.setVisibility(View.VISIBLE);
            scroll_mode_event_left_right.setVisibility(View.GONE);
            ll_click_event.setOnClickListener(v -> hideRollTipsOnClick(v));
            iv_close_up_down_tips.setOnClickListener(v -> hideRollTipsOnClose(v));
            ll_up_down_tips.setOnClickListener(v -> hideRollTipsOnTips(v));
            ll_up_down_content.setOnClickListener(v -> hideRollContentTips(v));
            event_top.setOnClickListener(v -> hideRollTopTips(v));
            event_up_down_middle.setOnClickListener(v -> hideRollMiddleTips(v));
            event_bottom.setOnClickListener(v -> hideRollBottomTips(v));
        } else if (read_mode_key == 2) {
            //普通模式
            showClickTips = PreferenceHelper.getInstance(this).getBoolean("show_mode_normal_click_tips", true);
            //展示左右滑动动作
            scroll_mode_event_up_down.setVisibility(View.GONE);
            scroll_mode_event_left_right.setVisibility(View.VISIBLE);
            ll_click_event.setOnClickListener(v -> hideNormalTipsOnClick(v));
            iv_close_left_right_tips.setOnClickListener(v -> hideNormalCloseTips(v));
            ll_left_right_tips.setOnClickListener(v -> hideNormalTopTips(v));
            ll_left_right_content.setOnClickListener(v -> hideNormalContentTips(v));
            event_left.setOnClickListener(v -> hideNormalLeftTips(v));
            event_middle.setOnClickListener(v -> hideNormalMiddleTips(v));
            event_right.setOnClickListener(v -> hideNormalRightTips(v));
            //右：下一页，左：上一页
            event_right.setText("下一页");
            event_left.setText("上一页");
        } else if (read_mode_key == 3) {
            //日本模式
            showClickTips = PreferenceHelper.getInstance(this).getBoolean("show_japan_mode_click_tips", true);
            scroll_mode_event_up_down.setVisibility(View.GONE);
            scroll_mode_event_left_right.setVisibility(View.VISIBLE);
            ll_click_event.setOnClickListener(v -> hideJapanClickTips(v));
            iv_close_left_right_tips.setOnClickListener(v -> hideJapanCloseTips(v));
            ll_left_right_tips.setOnClickListener(v -> hideJapanTipsOnClick(v));
            ll_left_right_content.setOnClickListener(v -> hideJapanContentTips(v));
            event_left.setOnClickListener(v -> hideJapanLeftTips(v));
            event_middle.setOnClickListener(v -> hideJapanMiddleTips(v));
            event_right.setOnClickListener(v -> hideJapanRightTips(v));
            //右：上一页，左：下一页
            event_right.setText("上一页");
            event_left.setText("下一页");
        } else {
            showClickTips = true;
        }

        //提示布局展示
        if (showClickTips)
            ll_click_event.setVisibility(View.VISIBLE);
        else
            ll_click_event.setVisibility(View.GONE);

        // Mode 1 shows the zoomable vertical list. Modes 2 and 3 show the pager, whose scroll
        // speed is set to 0.000001 instead of 0.12 when the quick paging preference is on.
        if (read_mode_key == 1) {
            mZoomRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerViewPager.setVisibility(View.GONE);

            mZoomRecyclerView.setScaleFactor(2f);
            mZoomRecyclerView.setDoubleTap(PreferenceHelper.getInstance(this).getBoolean("double_click_zoom_key", true));
            mZoomRecyclerView.setTapListenerListener(this);

        } else {

            mZoomRecyclerView.setVisibility(View.GONE);
            mRecyclerViewPager.setVisibility(View.VISIBLE);

            if (PreferenceHelper.getInstance(this).getBoolean("quick_page_key", false)) {
                mRecyclerViewPager.setScrollSpeed(0.000001f);
            } else {
                mRecyclerViewPager.setScrollSpeed(0.12f);
            }
            mRecyclerViewPager.setTriggerOffset(0.19999999f);
            mRecyclerViewPager.setScaleFactor(2f);
            mRecyclerViewPager.setDoubleTap(PreferenceHelper.getInstance(this).getBoolean("double_click_zoom_key", true));
            mRecyclerViewPager.setTapListenerListener(this);
        }

        // Asks the layout for 2 extra pixels of layout space beyond the viewport. A new manager is
        // built on every setup and stored in the shared field that the page lookups use.
        preCacheLayoutManager = new PreCacheLayoutManager(this) {
            @Override
            public int getExtraLayoutSpace(RecyclerView.State state) {
                return 2;
            }
        };
        // Mode 3 uses a reversed horizontal layout, so position 0 sits at the right edge and later
        // pages lie to the left.
        if (read_mode_key == 3) {
            //日漫模式满足view展示
            preCacheLayoutManager.setReverseLayout(true);
            preCacheLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

            mRecyclerViewPager.setLayoutManager(preCacheLayoutManager);

            pagerSnapHelper = new PagerSnapHelper();
            // PagerSnapHelper.attachToRecyclerView throws if the view already has an
            // OnFlingListener, so any existing listener is cleared first.
            mRecyclerViewPager.setOnFlingListener(null);
            pagerSnapHelper.attachToRecyclerView(mRecyclerViewPager);
        } else if (read_mode_key == 2) {
            preCacheLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mRecyclerViewPager.setLayoutManager(preCacheLayoutManager);
            pagerSnapHelper = new PagerSnapHelper();
            mRecyclerViewPager.setOnFlingListener(null);
            pagerSnapHelper.attachToRecyclerView(mRecyclerViewPager);
        } else {
            preCacheLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mZoomRecyclerView.setLayoutManager(preCacheLayoutManager);
            // In scroll mode, any helper left from an earlier setup is detached so that pages do
            // not snap.
            if (pagerSnapHelper != null)
                pagerSnapHelper.attachToRecyclerView(null);
        }

        menuDialog.initClickTips();
        menuDialog.updateReadModeColor(read_mode_key);
        // The paging, reverse and white-edge switches store their flag and restart this activity
        // with the same file and position, because the adapter reads these flags only when it is
        // built. A change of read mode goes through saveReadMode instead.
        menuDialog.setOnCallbackListener(new MenuSettingDialog.onCallbackListener() {

            @Override
            public void onSwitchReaderPaging(boolean b) {
                PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("pref_reader_paging", b);
                finish();
                startReader(ZipFileManagerActivity.this, ripeFile, position);
            }

            @Override
            public void onSwitchPagingReverse(boolean b) {
                PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("pref_reader_paging_reverse", b);
                finish();
                startReader(ZipFileManagerActivity.this, ripeFile, position);
            }

            @Override
            public void onSwitchWhiteEdge(boolean b) {
                PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("pref_reader_white_edge", b);
                finish();
                startReader(ZipFileManagerActivity.this, ripeFile, position);
            }

            @Override
            public void onReadMode(int i) {
                saveReadMode(i);
            }

            @Override
            public void onSwitchNavigationBar() {
                if (PreferenceHelper.getInstance(ZipFileManagerActivity.this).getBoolean("hide_navigation_bar_key", false)) {
                    immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
                } else {
                    immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
                }
            }

            // The status bar preference is inverted compared with the navigation one: the bar is
            // hidden when show_status_bar_key is false.
            @Override
            public void onSwitchStatusBar() {
                if (!PreferenceHelper.getInstance(ZipFileManagerActivity.this).getBoolean("show_status_bar_key", false)) {
                    immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                } else {
                    immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
                }
            }

            @Override
            public void onShowComicState() {
                if (PreferenceHelper.getInstance(ZipFileManagerActivity.this).getBoolean("hide_comic_status_key", false)) {
                    comic_status_bar.setVisibility(View.GONE);
                } else {
                    comic_status_bar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSwitchEyeCareMode(boolean isVisible) {
                if (isVisible) {
                    showMask();
                } else {
                    hideMask();
                }
            }

            @Override
            public void onComicBackgroundColor(Integer colorId) {
                mComicPreview.setBackgroundColor(getResources().getColor(colorId));
            }

            // Shows the tap tip overlay again for the current mode. The handlers set here only
            // hide the overlay. Unlike those set in setupReadModeViews, they leave the per-mode
            // preference untouched, so the tips come back on the next setup.
            @Override
            public void onClickEventPosition() {

                updateSystemBars();

                int read_mode_key = getReadMode();
                //动作事件提示页面更新
                if (read_mode_key == 1) {
                    //滚动模式
                    //显示上下动作
                    scroll_mode_event_up_down.setVisibility(View.VISIBLE);
                    scroll_mode_event_left_right.setVisibility(View.GONE);
                    ll_click_event.setOnClickListener(v -> {
                        //隐藏上下点击动作提示
                        scroll_mode_event_up_down.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    //关闭上下模式动作提示
                    iv_close_up_down_tips.setOnClickListener(v -> {
                        scroll_mode_event_up_down.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });

                } else if (read_mode_key == 2) {
                    //普通模式
                    //展示左右滑动动作
                    scroll_mode_event_up_down.setVisibility(View.GONE);
                    scroll_mode_event_left_right.setVisibility(View.VISIBLE);
                    ll_click_event.setOnClickListener(v -> {
                        //关闭左右分页提示
                        scroll_mode_event_left_right.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    //关闭按钮点击隐藏
                    iv_close_left_right_tips.setOnClickListener(v -> {
                        scroll_mode_event_left_right.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    //更新文字显示
                    event_right.setText("下一页");
                    event_left.setText("上一页");
                } else if (read_mode_key == 3) {
                    //日本模式
                    //展示左右滑动动作
                    scroll_mode_event_up_down.setVisibility(View.GONE);
                    scroll_mode_event_left_right.setVisibility(View.VISIBLE);
                    ll_click_event.setOnClickListener(v -> {
                        //关闭左右分页提示
                        scroll_mode_event_left_right.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    //关闭按钮点击隐藏
                    iv_close_left_right_tips.setOnClickListener(v -> {
                        scroll_mode_event_left_right.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    //更新文字显示
                    event_right.setText("上一页");
                    event_left.setText("下一页");
                }
                ll_click_event.setVisibility(View.VISIBLE);

            }
        });

        // Brightness is shown through the alpha of the v_brightness overlay view. The eye-care and
        // background colour callbacks repeat the settings dialog's handling.
        brightnessWindow.setOnBrightnessSettingListener(new BrightnessSettingWindow.onBrightnessSettingListener() {
            @Override
            public void onWindowBrightness(float b) {
                v_brightness.setAlpha(b);
            }

            @Override
            public void onSwitchEyeCareMode(boolean isVisible) {
                if (isVisible) {
                    showMask();
                } else {
                    hideMask();
                }
            }

            @Override
            public void onComicBackgroundColor(Integer colorId) {
                mComicPreview.setBackgroundColor(getResources().getColor(colorId));
            }
        });
        // The pool, view cache and adapter go on the view that the current mode shows. The pool
        // and the cache each hold up to 10 page views.
        RecyclerView currentView = (read_mode_key == 1) ? mZoomRecyclerView : mRecyclerViewPager;

        // 1. 创建并配置RecycledViewPool
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 10); // 类型0的ViewHolder最多缓存10个
        currentView.setRecycledViewPool(pool);

        // The mode and the paging, reverse and white-edge preferences reach the adapter only here,
        // which is why changing any of them restarts the activity.
        adapter = new LocalCompressAdapter(ZipFileManagerActivity.this,read_mode_key);
        // 设置基础监听
        adapter.setTapGestureListener(this);
        //设置是否分页
        adapter.setSplitPages(PreferenceHelper.getInstance(ZipFileManagerActivity.this).getBoolean("pref_reader_paging", false));
        //设置是否反向翻页
        adapter.setRightToLeft(PreferenceHelper.getInstance(ZipFileManagerActivity.this).getBoolean("pref_reader_paging_reverse", false));
        //设置是否分割边线
        adapter.setCropMargins(PreferenceHelper.getInstance(ZipFileManagerActivity.this).getBoolean("pref_reader_white_edge", false));

        adapter.setScaleFactor(2f);
        // Fit-height follows the double-tap zoom preference, while fit-width is always on.
        adapter.setFitHeight(PreferenceHelper.getInstance(ZipFileManagerActivity.this).getBoolean("double_click_zoom_key", true));
        adapter.setFitWidth(true);

        // 优化RecyclerView默认设置（关闭不必要的动画/组件）
        currentView.setItemAnimator(null); // 关闭item动画
        currentView.setHasFixedSize(true); // 启用固定尺寸（避免布局重算）
        currentView.setItemViewCacheSize(10);

        // 设置适配器（最后设置，确保所有配置已生效）
        currentView.setAdapter(adapter);
    }

    /**
     * Mode 3 reverses the seek bar so that its direction matches the right-to-left pages. Progress
     * changes come back to onProgressChanged.
     */
    private void setupSeekBar() {
        int read_mode_key = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        mSeekBarScroll.setReverse(read_mode_key == 3); // 日漫模式反向
        mSeekBarScroll.setOnProgressChangeListener(this);
    }

    /**
     * Returns true unless the first and last items are both completely visible, which means the
     * whole chapter fits on screen. An empty adapter returns false.
     */
    private boolean canScrollMore() {
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) return false;

        int firstVisible = preCacheLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisible = preCacheLayoutManager.findLastCompletelyVisibleItemPosition();
        return firstVisible != 0 || lastVisible != itemCount - 1;
    }

    /**
     * 隐藏上下模式提示
     *
     */
    private void hideRollTipsOnClick(View view) {

        // Each scroll-mode tip handler hides the up-down tips and the overlay, then writes
        // show_mode_roll_click_tips as false so that setupReadModeViews keeps the overlay hidden
        // from then on.
        scroll_mode_event_up_down.setVisibility(View.GONE);
        //更新是否显示共同事件提示页面
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_roll_click_tips", false);

    }
    private void hideRollTipsOnClose(View view) {

        scroll_mode_event_up_down.setVisibility(View.GONE);
        //更新是否显示共同事件提示页面
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_roll_click_tips", false);

    }
    private void hideRollTipsOnTips(View view) {

        scroll_mode_event_up_down.setVisibility(View.GONE);
        //更新是否显示共同事件提示页面
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_roll_click_tips", false);

    }

    private void hideRollTopTips(View view) {

        scroll_mode_event_up_down.setVisibility(View.GONE);
        //更新是否显示共同事件提示页面
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_roll_click_tips", false);

    }
    private void hideRollContentTips(View view) {

        scroll_mode_event_up_down.setVisibility(View.GONE);
        //更新是否显示共同事件提示页面
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_roll_click_tips", false);

    }
    private void hideRollMiddleTips(View view) {

        scroll_mode_event_up_down.setVisibility(View.GONE);
        //更新是否显示共同事件提示页面
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_roll_click_tips", false);

    }
    private void hideRollBottomTips(View view) {

        scroll_mode_event_up_down.setVisibility(View.GONE);
        //更新是否显示共同事件提示页面
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_roll_click_tips", false);

    }
   //普通模式
    private void hideNormalTopTips(View view) {
        // The paging-mode handlers below do the same for the left-right tips and
        // show_mode_normal_click_tips. The mode 3 handlers further down use
        // show_japan_mode_click_tips.
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_normal_click_tips", false);
    }
    private void hideNormalCloseTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_normal_click_tips", false);
    }
    private void hideNormalTipsOnClick(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_normal_click_tips", false);
    }
    private void hideNormalContentTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalLeftTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_normal_click_tips", false);
    }
    private void hideNormalMiddleTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_normal_click_tips", false);
    }
    private void hideNormalRightTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_mode_normal_click_tips", false);
    }

    //日本模式
    private void hideJapanClickTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_japan_mode_click_tips", false);
    }
    private void hideJapanCloseTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_japan_mode_click_tips", false);
    }
    private void hideJapanTipsOnClick(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_japan_mode_click_tips", false);
    }
    private void hideJapanContentTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanLeftTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_japan_mode_click_tips", false);
    }
    private void hideJapanMiddleTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_japan_mode_click_tips", false);
    }
    private void hideJapanRightTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(ZipFileManagerActivity.this).putBoolean("show_japan_mode_click_tips", false);
    }

    /**
     * Passes the next sibling chapter's sorted files, not its folders, to the adapter, with the
     * third argument false to mark a next-chapter load. Nothing happens when there is no next
     * chapter.
     */
    private void loadNextChapter() {
        // Only the direct files of the chapter folder are passed to the adapter; nested subfolders
        // are not searched.
        Node nextChapter = findNextChapter();
        if (nextChapter != null) {
            List<Node> nodes = new ArrayList<>();
            for (Map.Entry<String, Node> stringNodeEntry : nextChapter.children.entrySet()) {
                if (!stringNodeEntry.getValue().isDir) {
                    nodes.add(stringNodeEntry.getValue());
                }
            }
            //规整排序
            sortNodes(nodes);
            adapter.updateNodes(false,nodes,false,zipFile);

        }
    }

    /**
     * Works like loadNextChapter but passes true as the third argument, marking the pages as
     * coming before the current ones.
     */
    private void loadPreviousChapter() {
        Node previousChapter = findPreviousChapter();
        if (previousChapter != null) {
            List<Node> nodes = new ArrayList<>();
            for (Map.Entry<String, Node> stringNodeEntry : previousChapter.children.entrySet()) {
                if (!stringNodeEntry.getValue().isDir) {
                    nodes.add(stringNodeEntry.getValue());
                }
            }
            // 规整排序
            sortNodes(nodes);
            // 第三个参数为true，表示加载前一章
            adapter.updateNodes(false, nodes, true,zipFile);

        }
    }
    /**
     * Action codes 4 and 5 jump whole chapters through these two wrappers. They do not scroll;
     * they only hand the neighbouring chapter to the adapter.
     */
    private void goToPreviousPage() {
        loadPreviousChapter();
    }
    private void goToNextPage() {
        loadNextChapter();
    }
    /**
     * 滚动滚动搜索至相关item
     * */
    public static void scrollToIndex(LinearLayoutManager linearLayoutManager,RecyclerView rv, int smoothPosition) {
        // Chooses how to reach the target based on the visible range. Example with items 3 to 6
        // visible: target 2 jumps there with scrollToPosition. Target 5 takes child 5 - 3 = 2 and
        // scrolls by its top, so it lands at the top edge. Target 9 jumps to position 8, which is
        // one before the target, or to the target itself when that would be negative.
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();

        if (smoothPosition <= firstItem) {
            rv.scrollToPosition(smoothPosition);
        } else if (smoothPosition <= lastItem) {
            int movePosition = smoothPosition - firstItem;
            int top = rv.getChildAt(movePosition).getTop();
            rv.scrollBy(0, top);
        } else {
            int movePosition = smoothPosition - 1;
            if (movePosition >= 0) {
                rv.scrollToPosition(movePosition);
            } else {
                rv.scrollToPosition(smoothPosition);
            }
        }
    }
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

        // In both modes the target is the one-based seek value minus one minus pageOffset. For
        // example, value 5 and offset 0 give position 4.
        int read_mode_key = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        RecyclerView currentView = (read_mode_key == 1) ? mZoomRecyclerView : mRecyclerViewPager;

        // Only changes made by the user seek, so the progress that onScrolled writes does not
        // scroll the list.
        if(fromUser){
            if(read_mode_key == 1) {

                int position = getCurrentPosition();
                int start = value - 1 - pageOffset;

                scrollToIndex(preCacheLayoutManager,currentView,start);
            }
            else {
                int position = getCurrentPosition();
                int start = value - 1 - pageOffset;
                scrollToIndex(preCacheLayoutManager,currentView,start);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }

    // 时间与电池广播接收器
    public class TimeBatteryReceiver extends BroadcastReceiver {
        /**
         * Passes the timeBatteryReceiver field rather than this instance, so onResume must assign
         * the field before calling register. Time ticks arrive once a minute, and battery changes
         * arrive whenever the level changes.
         */
        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(timeBatteryReceiver, filter);
        }

        /**
         * Clears the field so that onPause and onDestroy do not unregister the same receiver
         * twice.
         */
        public void unregister() {
            unregisterReceiver(timeBatteryReceiver);
            timeBatteryReceiver = null;
        }
        @SuppressLint("DefaultLocale")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateStatusBar();// 每分钟更新一次
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // 电池电量变化时更新UI
                updateStatusBar();
            }
        }
    }

    /**
     * Refreshes the battery text, the battery icon and the HH:mm clock together. Both broadcasts
     * call this method, so the clock advances once a minute.
     */
    private void updateStatusBar() {

        int batteryLevel = BatteryUtils.getBatteryLevel(this);
        statusBatteryText.setText("" + batteryLevel);
        batteryView.setPower(batteryLevel);
        statusTimeText.setText(StringHelper.formatTime(System.currentTimeMillis(), "HH:mm"));
    }

    /**
     * 注册时间与电量广播
     */
    @Override
    public void onResume() {
        // A new receiver is registered on every resume and removed in onPause. The bars are hidden
        // again only while a file is open.
        super.onResume();
        timeBatteryReceiver = new TimeBatteryReceiver();
        timeBatteryReceiver.register();
        if (isFileSelected) {
            updateSystemBars();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFileSelected) {
            updateSystemBars();
        }
    }

    /**
     * Mode 1 (vertical scroll) is the default when the preference was never set.
     */
    private int getReadMode() {
        return PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
    }

    /**
     * Splits the display size into thirds: rows in mode 1 and columns otherwise, with mode 3
     * mirroring the columns so the right third gets touchZones[0]. Example on a 1080x1920 screen
     * in mode 2: x = 900 is past 720, which gives touchZones[2]. A coordinate exactly on a
     * boundary, such as y = 640 in mode 1, matches no strict comparison and returns 0, so the tap
     * does nothing.
     */
    private int getTouchZone(float x, float y) {
        Point point = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(point);
        int read_mode_key = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        float w = point.x / 3f;
        float h = point.y / 3f;
        if (read_mode_key == 1) {
            if (y < h) return touchZones[0];
            if (y > h && y < h * 2) return touchZones[1];
            if (y > h * 2) return touchZones[2];
        } else if (read_mode_key == 3) {
            if (x < w) return touchZones[2];
            if (x > w && x < w * 2) return touchZones[1];
            if (x > w * 2) return touchZones[0];
        } else {
            if (x < w) return touchZones[0];
            if (x > w && x < w * 2) return touchZones[1];
            if (x > w * 2) return touchZones[2];
        }
        return 0;
    }


    @Override
    public void onPause() {
        super.onPause();
        // The field is null after an earlier unregister, which prevents a second unregister.
        if (timeBatteryReceiver != null) {
            timeBatteryReceiver.unregister();
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onItemChecked(Node node, boolean isChecked, int pos) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zip_file_manager_view;
    }

    /**
     * initReader runs first and configures the reader views. Then the file list gets a vertical
     * LinearLayoutManager, and this activity becomes its click and check listener.
     */
    @Override
    public void initViews() {

        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this, mToolbar);
        initReader();
        layoutManager = new LinearLayoutManager(this);// 创建一个LinearLayoutManager对象，用于管理RecyclerView的布局方式
        fileAdapter = new ZipFileManagerAadapter(this, true, true, false, true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(ZipFileManagerActivity.this);
        fileAdapter.setOnItemCheckedListener(ZipFileManagerActivity.this);
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    /**
     * Compares names character by character but reads each run of digits as a whole number, so
     * "ch2" sorts before "ch10": after the equal "c" and "h", the runs 2 and 10 compare as
     * numbers. Equal values with more digits come first, so "01" precedes "1". The loop stops at
     * the shorter name's length. At that point the longer name sorts after, and every other case
     * returns -1.
     */
    private static int compareChapterNames(Node node, Node otherNode) {
        int length = Math.min(node.name.length(), otherNode.name.length());
        int i = 0;
        int j = 0;

        while (i < length && j < length) {
            // If either side is not a digit, the two characters are compared by char code. This
            // covers a digit facing a letter as well.
            if (node.name.charAt(i) > '9' || node.name.charAt(i) < '0' || otherNode.name.charAt(j) > '9' || otherNode.name.charAt(j) < '0') {

                // 非数字字符的普通比较
                if (node.name.charAt(i) != otherNode.name.charAt(j)) {
                    return (node.name.charAt(i) > otherNode.name.charAt(j)) ? 1 : -1;
                }
                i++;
                j++;
            } else {
                // 处理数字序列的比较
                String num1 = "";
                String num2 = "";

                // Both digit runs are read to their ends, even past the shorter length, so i and j
                // can advance by different amounts when the runs differ in length.
                while (i < node.name.length() && node.name.charAt(i) <= '9' && node.name.charAt(i) >= '0') {
                    num1 += node.name.charAt(i);
                    i++;
                }
                while (j < otherNode.name.length() && otherNode.name.charAt(j) <= '9' && otherNode.name.charAt(j) >= '0') {
                    num2 += otherNode.name.charAt(j);
                    j++;
                }

                int num1Int = parseIntSafe(num1);
                int num2Int = parseIntSafe(num2);

                if (num1Int != num2Int) {
                    return (num1Int > num2Int) ? 1 : -1;
                } else {
                    // 数值相同时，位数较多（带前导零）的排在前面
                    if (num1.length() < num2.length()) {
                        return 1;
                    } else if (num1.length() > num2.length()) {
                        return -1;
                    }
                }
            }
        }

        // 比较完所有字符后，如果name1更长，说明name1更大
        if (node.name.length() > otherNode.name.length()) {
            return 1;
        }

        return -1;
    }

    /**
     * Compares names only by their zero-padded first number, so "ch7" and "vol7" compare equal
     * because both become "0007".
     */
    public class NodeNameComparator implements Comparator<Node> {
        private NodeNameComparator() {
        }

        @Override
        public int compare(Node o1, Node o2) {
            // 提取数字并进行补零处理
            String paddedName1 = padChapterNumber(o1.name);
            String paddedName2 = padChapterNumber(o2.name);

            // 按补零后的字符串比较
            return paddedName1.compareTo(paddedName2);
        }
    }

    /**
     * Returns only the first digit run, formatted to at least four digits, and drops the rest of
     * the name. "ch12 part3" gives "0012", and "a123456" gives "123456" because %04d only pads.
     * Names without digits come back unchanged.
     */
    public String padChapterNumber(String chapterName) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(chapterName);
        if (matcher.find()) {
            long number = Long.valueOf(matcher.group(0));
            return StringHelper.format("%04d", number);
        }
        return chapterName;
    }

    /**
     * Skips leading spaces, accepts one sign, then reads digits until the first other character.
     * Accumulating in a double lets the result clamp to the int range instead of wrapping.
     * Examples: " -42x" gives -42, "0012" gives 12, and "99999999999" gives Integer.MAX_VALUE.
     * Null or empty input gives 0.
     */
    public static int parseIntSafe(String s) {
        if (s == null || s.length() == 0)
            return 0;
        int len = s.length();
        int i = 0;
        while (s.charAt(i) == ' ')
            i = i + 1;
        int sign = 1;
        if (s.charAt(i) == '+')
            i++;
        else if (s.charAt(i) == '-') {
            i++;
            sign = -1;
        }
        double value = 0;
        for (; i < len; i++) {
            int item = s.charAt(i) - '0';
            if (item < 0 || item > 9)
                break;
            value = value * 10 + item;
        }
        value *= sign;
        if (value > Integer.MAX_VALUE)
            value = Integer.MAX_VALUE;
        else if (value < Integer.MIN_VALUE)
            value = Integer.MIN_VALUE;
        return (int) value;
    }

    /**
     * Sorts in place with compareChapterNames. Every directory listing, chapter page list and
     * chapter neighbour lookup goes through here, so they all follow the same natural number
     * order.
     */
    public static void sortNodes(List<Node> nodes) {
        Collections.sort(nodes, (node, otherNode) -> {
            return compareChapterNames(node, otherNode);
        });
    }

    /**
     * 构建node树，挂载到根节点下
     * path: /sdcard/1.zip/bbb/abc/File_3.png
     */
    public void buildNodeTree(List<ZipEntry> nodes) {

        // Each entry name is split on "/" after a directory's trailing slash and any leading slash
        // are dropped. For "bbb/abc/File_3.png", the loop walks to or creates "bbb" under the root
        // and "abc" under it, then adds File_3.png to "abc" with path rootPath/bbb/abc/File_3.png.
        // Children are keyed by name, so a later entry with the same name in the same folder
        // replaces the earlier node.
        for (ZipEntry entry : nodes) {
            String parentPath = entry.getName();
            boolean isDir = entry.isDirectory();
            if (isDir && parentPath.endsWith("/"))
                parentPath = parentPath.substring(0, parentPath.length() - 1);

            if (parentPath.startsWith("/"))
                parentPath = parentPath.substring(1);

            String[] parents = parentPath.split("/");
            Node node = new Node();
            node.name = parents[parents.length - 1];
            node.time = entry.getTime();
            node.size = entry.getSize();
            node.zipEntry = entry;
            node.isDir = entry.isDirectory();

            // 只有一级，说明直接位于根目录下，parent 为根节点
            if (parents.length == 1) {
                node.path = "/" + node.name;
                node.parent = rootNode;
                rootNode.children.put(node.name, node);
                continue;
            }
            Node cursor = rootNode;
            // Folders that have no entry of their own are created here as directory nodes, so the
            // tree forms even when the archive lists only files.
            for (int pos = 0; pos < parents.length - 1; pos++) {
                String name = parents[pos];
                if (cursor.children.containsKey(name)) {
                    cursor = cursor.children.get(name);
                    continue;
                }


                Node parent = new Node();
                parent.parent = cursor;
                parent.name = name;
                parent.path = cursor.path + "/" + parent.name;
                parent.isDir = true;
                cursor.children.put(name, parent);
                cursor = parent;

            }

            node.parent = cursor;
            node.path = cursor.path + "/" + node.name;

            // Directory entries are always kept. Files are kept only when they have one of the
            // image or archive extensions below, so other files never reach any list.
            if (node.isDir) {
                cursor.children.put(node.name, node);
                continue;
            }

            String fileExtension = FileNameUtils.getExtension(node.name);
            // 过滤不需要的文件
            if ("png".equalsIgnoreCase(fileExtension) || "jpg".equalsIgnoreCase(fileExtension)
                    || "webp".equalsIgnoreCase(fileExtension) || "gif".equalsIgnoreCase(fileExtension)
                    || "bmp".equalsIgnoreCase(fileExtension) || "zip".equalsIgnoreCase(fileExtension)
                    || "7z".equalsIgnoreCase(fileExtension) || "rar".equalsIgnoreCase(fileExtension)) {
                cursor.children.put(node.name, node);
            }
        }
    }

    /**
     * The brightness window is closed without consuming the tap. An open settings dialog or bottom
     * menu does consume it. Only a tap with neither open is mapped to a screen third and
     * dispatched.
     */
    @Override
    public void onSingleTap(float x, float y) {
        dismissBrightnessWindow();
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
            updateSystemBars();
            return;
        }
        if (buttomLayout != null && buttomLayout.isShow()) {
            buttomLayout.setVisibility(View.GONE);
            updateSystemBars();
            return;
        }
        int touchZone = getTouchZone(x, y);
        dispatchKeyAction(touchZone);
    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys act only when pages are loaded and the volume key preference is on. In that
        // case the key is consumed, so the system volume does not change. Any other key, or a
        // disabled state, falls through to the default handling.
        if (adapter != null && adapter.getItemCount() != 0) {
            int action = 0;
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    action = touchZones[4];
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    action = touchZones[3];
                    break;
            }

            boolean volumeEnabled = PreferenceHelper.getInstance(this).getBoolean("scroll_mode_volume_key", false);
            if (action != 0 && volumeEnabled) {
                dispatchKeyAction(action);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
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
     * Watches gestures on the reader list without taking them, with one exception. A release
     * inside the centre third that never moved past the touch slop closes the brightness window
     * and the settings dialog, then returns true to intercept the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //记录按下坐标
                downX = (int) e.getX();
                downY = (int) e.getY();
                isTouchMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //当移动距离大于最小滑动距离，才当做可能移动了
                ViewConfiguration configuration = ViewConfiguration.get(this);
                int touchSlop = configuration.getScaledTouchSlop();
                // Once the slop is exceeded, the gesture counts as moved until the next down
                // event, even if the finger comes back.
                if (!isTouchMoved) {
                    if (Math.abs(downX - e.getX()) > touchSlop ||
                            Math.abs(downY - e.getY()) > touchSlop) {
                        isTouchMoved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //未发生移动时，点击屏幕中心区域消费事件
                if (!isTouchMoved) {
                    //获取屏幕高度
                    int height = ScreenHelper.getScreenHeight(this);
                    // Example with a 1080x1920 screen: the rectangle spans x 360 to 720 and y 640
                    // to 1280. It is built once and reused afterwards.
                    if (centerRect == null) {
                        // 屏幕中心三分之一区域
                        centerRect = new RectF(ScreenHelper.getScreenWidth() / 3f, height / 3f,
                                ScreenHelper.getScreenWidth() * 2f / 3f, height * 2f / 3f);
                    }
                    if (centerRect.contains(downX, downY)) {
                        dismissBrightnessWindow();
                        if (menuDialog != null && menuDialog.isShowing()) {
                            menuDialog.dismiss();
                            updateSystemBars();
                        }
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    /**
     * Case-insensitive suffix check against imageExtensions. The list leaves out bmp and the
     * archive types that buildNodeTree keeps, so tapping those rows opens no reader.
     */
    public synchronized boolean isImageFile(String filePath) {
        for (String extension : imageExtensions) {
            if (filePath.toUpperCase().endsWith("." + extension.toUpperCase())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void initData() {
        // Needs the RipeFile and POSITION extras that startReader puts in. The archive is read
        // into the tree, then openDirectory lists the root and reads the archive again for the
        // root's path.
        Intent intent = getIntent();
        ripeFile = (RipeFile) intent.getParcelableExtra("RipeFile");
        position = (Integer) intent.getSerializableExtra("POSITION");
        mButtonBar.setVisibility(View.GONE);//Hide the Action Button Bars
        backButton.setText("返回");
        cancelButton.setText("取消");
        confirmButton.setText("确定");
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        mFileManagerView.setVisibility(View.VISIBLE);
        mComicPreview.setVisibility(View.GONE);
        buildNodeTree(readZipEntries(ripeFile.getPath()));
        openDirectory(rootNode);
    }


    /**
     * Sets up the reader side once per activity: orientation, masks, bars, dialogs, saved
     * appearance and listeners. The seek bar and setupReadModeViews come last, because
     * setupReadModeViews wires callbacks on the menuDialog and brightnessWindow created here.
     */
    public void initReader() {
        int sdkInt = Build.VERSION.SDK_INT;
        // The primary status colour is applied on every version except API 26. From API 26 on, the
        // window is also made opaque.
        if (sdkInt != Build.VERSION_CODES.O) {
            StatusBarUtils.applyPrimaryColor(this);
        }

        if (sdkInt >= Build.VERSION_CODES.O) {
            makeOpaque(this);
        }

        // 设置屏幕方向
        boolean landscapeMode = PreferenceHelper.getInstance(this)
                .getBoolean("read_switc_screen_key", false);
        if (landscapeMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        addMaskView();
        // 初始化状态栏
        immersionBar = ImmersionBar.with(this);
        ScreenHelper.applyKeepScreenOn(this);
        menuDialog = new MenuSettingDialog(this); // reading popup menu setting dialog
        menuDialog.hideLongClickMenu(true);
        brightnessWindow = new BrightnessSettingWindow(this);
        //handle status bar visibility
        boolean hiddenComicState = PreferenceHelper.getInstance(this).getBoolean("hide_comic_status_key", false);
        if (hiddenComicState) {
            comic_status_bar.setVisibility(View.GONE);
        } else {
            comic_status_bar.setVisibility(View.VISIBLE);
        }

        //handle eye mode
        boolean eyecareStatus = PreferenceHelper.getInstance(this).getBoolean("switch_eyecare_mode_key", false);
        if (eyecareStatus) {
            showMask();
        } else {
            hideMask();
        }
        //set back ground color
        int background = PreferenceHelper.getInstance(this).getInt("comic_background_color", R.color.common_black_color);
        mComicPreview.setBackgroundColor(getResources().getColor(background));
        tvCatalog.setVisibility(View.GONE);//hide
        autoPlayLayout.setOnClickListener(this);
        tvBrightness.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        RecyclerView  currentView;
        mIndicatorRoot.setOnTouchListener(this);
        // The scroll and touch listeners go only on the view used by the current mode. The other
        // view stays hidden and unwired.
        int read_mode_key = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        currentView = (read_mode_key == 1) ? mZoomRecyclerView : mRecyclerViewPager;
        // 添加滚动监听器 监听手势状态变化
        currentView.addOnScrollListener(new CustomScrollListener());
        // 添加触摸事件监听器
        currentView.addOnItemTouchListener(this);
        //隐藏部分底部按钮
        buttomLayout.initChapterUrl(false);
        buttomLayout.initSkipChapter(false);
        buttomLayout.initSaveBookText(false);
        //加载拖动进度条
        setupSeekBar();
        //加载阅读模式
        setupReadModeViews();
    }

    /**
     * 自定义滚动监听器
     */
    public class CustomScrollListener extends RecyclerView.OnScrollListener {

        /**
         * The start of a drag closes the bottom menu, the settings dialog and the brightness
         * window, so no panel stays over moving pages.
         */
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            //当用户滑动时，关闭brightness窗口，底部菜单，菜单对话框
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (buttomLayout != null && buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.GONE);
                    updateSystemBars();
                }
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                    updateSystemBars();
                }
                dismissBrightnessWindow();
            }
        }

        /**
         * Decides chapter loading and page progress on each scroll step. At the start, where the
         * first visible position is 0 or -1, a backward move of more than 10 px loads the previous
         * chapter. Within three items of the end, a forward move loads the next chapter; mode 1
         * needs more than 10 px, while paging accepts any forward amount. Example: 20 pages, last
         * visible 17 and dy 15 in mode 1 gives 17 >= 17, so the next chapter loads once.
         */
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 获取当前布局管理器
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.computeVerticalScrollOffset();
            // 获取当前的滚动位置信息

            int firstVisible = preCacheLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = preCacheLayoutManager.findLastVisibleItemPosition();

            int itemCount = adapter.getItemCount();

            // 检查是否需要加载前一章
            // 1. 用户滚动到顶部（第一个可见项是否为第一项加载前一章）
            int read_mode_key = PreferenceHelper.getInstance(ZipFileManagerActivity.this).getInt("read_mode_key", 1);
            // Mode 3 uses a reversed layout, where negative dx is the forward direction.
            int hdx = (read_mode_key == 3) ? -dx : dx;
            // The checks exclude each other: while the first page is still visible, only the
            // previous-chapter load is considered.
            if (firstVisible <= 0) {
                // 2. 用户向上滚动（负方向滚动）
                if (read_mode_key == 1) {
                    if (dy < -10 && canLoadPrevious) { // 向上滚动速度阈值
                        loadPreviousChapter();
                        canLoadPrevious = false;
                    }
                }else if( read_mode_key == 2 || read_mode_key == 3){
                    if (hdx < -10 && canLoadPrevious) {
                        loadPreviousChapter();
                        canLoadPrevious = false;
                    }
                }
            }
            // 检查是否需要加载下一章
            else if (lastVisible >= itemCount - 3) { // 当显示到倒数第三项时触发
                // 2. 用户向下滚动（正方向滚动）
                if (read_mode_key == 1) {
                    if (dy > 10 && canLoadNext) { // 向下滚动速度阈值
                        loadNextChapter();
                        canLoadNext = false; // 防止重复触发
                    }
                }
                else if( read_mode_key == 2 || read_mode_key == 3){
                    if (hdx > 0 && canLoadNext) {
                        loadNextChapter();
                        canLoadNext = false;
                    }
                }
            }

            // 当滚动项发生变化时，更新进度
            if (itemCount > 0 && firstVisible <= itemCount - 1) {
                try {
                    // 获取当前可见项
                    ZipEntry entry = adapter.getZipEntry(firstVisible);
                    // 更新进度

                    int lastIndex  = currentChapterIndex;
                    currentChapterIndex = firstVisible + 1;
                    mSeekBarScroll.setMax(adapter.getItemCount());
                    mSeekBarScroll.setProgress(firstVisible+1);
                    String progress = String.format("%d/%d", (firstVisible +1), adapter.getItemCount());
                    Log.d(TAG, " 章节名： " + entry.getName() + " onScrolled: " + progress);
                    mHeadTitleRight.setText(progress); //页码进度
                    statusChapterText.setText(entry.getName());
                    currentEntry = entry;
                    // The load flags re-arm only when the first visible page changes, so repeated
                    // scroll events on the same page cannot load the same chapter twice.
                    if (lastIndex != currentChapterIndex){
                        //update loading state
                        canLoadPrevious = true;
                        canLoadNext =true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the archive with ZipFile, decoding names as GBK from API 24, where that constructor
     * exists, and makes it the shared zipFile. The old archive is closed only after the swap. The
     * entry list comes from a separate ZipInputStream pass over the same file. On any exception,
     * the entries of whichever zipFile is then open are listed instead, which is the previous
     * archive if opening failed.
     */
    public List<ZipEntry> readZipEntries(String zipPath) {
        List<ZipEntry> nodes = new ArrayList<>();
        try {
            ZipFile opened;
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                //兼容部分压缩包，GBK编码
                opened = new ZipFile(zipPath, Charset.forName("GBK"));
            } else {
                opened = new ZipFile(zipPath);
            }
            ZipFile previous = zipFile;
            zipFile = opened;
            if (previous != null)
                previous.close();
            //--获取压缩包文件信息
            rootNode.path = zipPath;
            rootNode.name = zipFile.getName();
            rootNode.size = zipFile.size();
            //--压缩包文件基本信息
            try (BufferedInputStream bi = new BufferedInputStream(new FileInputStream(zipPath));//拿到zip文件的流并封装到BufferedInputStream中
                 ZipInputStream zin = new ZipInputStream(bi)) {//封装成 ZipInputStream
                ZipEntry ze;//ZipEntry:封装了压缩文件实体
                // The stream pass decodes names with the ZipInputStream default of UTF-8, not with
                // the GBK charset given to zipFile.
                while ((ze = zin.getNextEntry()) != null) {//返回压缩文件中的下一个条目的压缩文件实体，遍历zip文件
                    Log.d(TAG, "readZipFile: name " + ze.getName());//获取压缩文件的名字
                    nodes.add(ze);
                }
            }
        } catch (Exception e) {
            if (zipFile != null) {
                for (Enumeration<? extends ZipEntry> enumeration = zipFile.entries(); enumeration.hasMoreElements(); ) {
                    ZipEntry e1 = enumeration.nextElement();
                    Log.d(TAG, "readZipFile: name " + e1.getName());
                    nodes.add(e1);
                }
            }
        }
        return nodes;
    }

    /**
     * Calls Activity's hidden convertFromTranslucent through reflection. Any failure, including
     * the method being absent, is swallowed.
     */
    public static void makeOpaque(Activity activity) {
        try {
            Method convertFromTranslucent = Activity.class.getDeclaredMethod("convertFromTranslucent");
            convertFromTranslucent.setAccessible(true);
            convertFromTranslucent.invoke(activity);
        } catch (Throwable t) {
        }

    }

    //滚动至下一页
    private void scrollPageForward() {

        // Mode 1 moves down one full display height, first loading the next chapter when the last
        // item is already visible. Paging modes advance one position, or load the next chapter at
        // the last page. In mode 3, position + 1 is still the next page even though it lies to the
        // left.
        Point point = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(point);
        int read_mode_key = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        if (read_mode_key == 1) {
            int lastVisible = preCacheLayoutManager.findLastVisibleItemPosition();
            int total = adapter.getItemCount();
            if (lastVisible == total - 1) {
                loadNextChapter();
            }
            mZoomRecyclerView.smoothScrollBy(0, point.y);
        } else {

            int currentItem = getCurrentPosition();
            if (read_mode_key == 2) {
                int total = adapter.getItemCount();
                if (currentItem == total - 1) {
                    loadNextChapter();
                } else {
                    mRecyclerViewPager.smoothScrollToPosition(currentItem+1);
                }
            } else {
                int total = adapter.getItemCount();
                if (currentItem == total - 1) {
                    loadNextChapter();
                } else {
                    mRecyclerViewPager.smoothScrollToPosition(currentItem+1);
                }
            }
        }
    }

    /**
     * In paging modes the index comes from CenterPositionFinder and is clamped to at least 0. In scroll mode it is
     * the first visible position, which may be -1 when nothing is laid out.
     */
    public int getCurrentPosition() {
        int read_mode_key = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);

       if (read_mode_key == 2 || read_mode_key == 3) {
            if (mRecyclerViewPager != null) {
                int result = 0;
                // The pager scrolls horizontally in both paging modes. The vertical finder is used
                // only if the layout manager reports that it cannot.
                if(preCacheLayoutManager.canScrollHorizontally()){
                    result = CenterPositionFinder.findHorizontal(mRecyclerViewPager);
                }else {
                    result = CenterPositionFinder.findVertical(mRecyclerViewPager);
                }
                result = result < 0 ? 0 : result;
                return result;
            }
        }
        int position = preCacheLayoutManager.findFirstVisibleItemPosition();
        return position;

    }

    /**
     * Mode 1 scrolls up one display height and also loads the previous chapter when position 0 is
     * the first visible item. Paging modes step back one page, or load the previous chapter from
     * page 0.
     */
    public void goToPreviousPageManual() {
        Point point = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(point);

        int currentItem = getCurrentPosition();
        int read_mode_key = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        if (read_mode_key == 1) {
            mZoomRecyclerView.smoothScrollBy(0, -point.y);
            if (currentItem == 0) {
                loadPreviousChapter();
            }
        } else {
            if (currentItem == 0) {
                loadPreviousChapter();
            } else {
                mRecyclerViewPager.smoothScrollToPosition(currentItem - 1);
            }
        }
    }

    /**
     * Only mode 3 moves forward here, to position + 1, or to the next chapter at the last page.
     * Modes 1 and 2 step backward exactly as goToPreviousPageManual does. AutoPlayTask calls this
     * method only in mode 3.
     */
    public void goToNextPageManual() {
        Point point = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(point);

        int currentItem = getCurrentPosition();
        int read_mode_key = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        if (read_mode_key == 1) {
            mZoomRecyclerView.smoothScrollBy(0, -point.y);
            if (currentItem == 0) {
                loadPreviousChapter();
            }
        } else {
            if (read_mode_key == 2) {
                if (currentItem == 0) {
                    loadPreviousChapter();
                } else {
                    mRecyclerViewPager.smoothScrollToPosition(currentItem - 1);
                }
            } else {
                int total = adapter.getItemCount();
                if (currentItem == total - 1) {
                    loadNextChapter();
                } else {
                    mRecyclerViewPager.smoothScrollToPosition(currentItem + 1);
                }
            }
        }
    }

    /**
     * Find next chapter node
     *
     * @return Node
     */
    public Node findNextChapter() {
        // Climbs from currentNode to its grandparent, sorts all of that folder's children (files
        // included) and finds the showing chapter by the second-to-last path segment of
        // currentEntry. Example: entry "Vol/ch2/01.png" gives "ch2"; with siblings sorted as ch1,
        // ch2, ch10, the index is 1 and ch10 is returned. If no sibling matches, the index stays 0
        // and the second sibling is returned. Both currentNode and currentEntry must be set.
        Node currentParent = currentNode.parent;

        if (currentParent != null) {
            Node parent = currentParent.parent;
            if (parent != null) {
                List<Node> nodes = new ArrayList<>();
                for (Map.Entry<String, Node> stringNodeEntry : parent.children.entrySet()) {
                    nodes.add(stringNodeEntry.getValue());
                }
                // 规整排序
                sortNodes(nodes);
                String[] splits = currentEntry.getName().split("/");
                String firstData = currentEntry.getName();
                if (splits != null && splits.length >= 2)
                    firstData = splits[splits.length - 2];
                //查找当前节点，nodes keys
                int currentIndex = 0;
                for (int pos = 0; pos < nodes.size(); pos++) {
                    Node node = nodes.get(pos);
                    if (node.name.equals(firstData)) {
                        currentIndex = pos;
                    }
                }
                int temp_currentIndex = currentIndex;
                temp_currentIndex++;
                if (temp_currentIndex < nodes.size()) {
                    return nodes.get(temp_currentIndex);
                }
            }
        }
        return null; // No more chapters
    }

    /**
     * Find previous chapter node
     *
     * @return Node
     */
    public Node findPreviousChapter() {
        // Mirror of findNextChapter that steps one index back. It returns null when the current
        // chapter is first, or when no sibling matches and the index stays 0.
        Node currentParent = currentNode.parent;
        if (currentParent != null) {
            Node parent = currentParent.parent;
            if (parent != null) {
                List<Node> nodes = new ArrayList<>();
                for (Map.Entry<String, Node> stringNodeEntry : parent.children.entrySet()) {
                    nodes.add(stringNodeEntry.getValue());
                }
                //规整排序
                sortNodes(nodes);
                String[] splits = currentEntry.getName().split("/");
                String firstData = currentEntry.getName();
                if (splits != null && splits.length >= 2)
                    firstData = splits[splits.length - 2];
                //查找当前节点，nodes keys
                int currentIndex = 0;
                for (int pos = 0; pos < nodes.size(); pos++) {
                    Node node = nodes.get(pos);
                    if (node.name.equals(firstData)) {
                        currentIndex = pos;
                    }
                }
                int temp_currentIndex = currentIndex;
                temp_currentIndex--;
                if (temp_currentIndex >= 0) {
                    return nodes.get(temp_currentIndex);
                }
            }
        }
        return null; // No previous chapter

    }

    /**
     * The spinner, content and error views are switched as a group. isContentShown records whether
     * reader content or an error is showing.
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
        isContentShown = true;
    }

    /**
     * Also hides the file list, unlike showUnavailableError, so the error covers the whole screen.
     */
    public void showErrorMessage(String message) {
        mFileManagerView.setVisibility(View.GONE);
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        tvErrorView.setText(message);
        isContentShown = false;
    }

    public void showUnavailableError() {
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        tvErrorView.setText("漫画已下架或是付费章节！");
        isContentShown = false;
    }

    /**
     * Teardown removes the auto-play callbacks so none run on a destroyed activity, and drops the
     * receiver if onPause has not. It then recycles the adapter's pages before closing the archive
     * they are read from.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(autoPlayTask);
        if (timeBatteryReceiver != null) {
            timeBatteryReceiver.unregister();
        }
        if (adapter != null) {
            adapter.recycleAll();
        }
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        menuDialog.dismiss();
        super.onDestroy();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public class AutoPlayTask implements Runnable {
        /**
         * scrollStep is the number of pixels per run, set by startAutoPlay from the speed bar.
         * maxDistance caps the total distance, and a value of 0 makes the next mode 1 run stop.
         */
        public int scrolledDistance;
        public int scrollStep;
        public int maxDistance;

        private AutoPlayTask() {
        }

        @Override
        public void run() {
            // Mode 1 repeats every 5 ms while the list can still scroll down, passing getScrollY()
            // plus the step to scrollBy. At the end it clears its counters and stops without
            // changing isAutoPlaying, so the pause icon stays until the user taps auto play again.
            // Paging modes turn one page and reschedule themselves with the speed-bar delay.
            int read_mode_key = PreferenceHelper.getInstance(ZipFileManagerActivity.this).getInt("read_mode_key", 1);
            if (read_mode_key == 1) {
                if (scrolledDistance < maxDistance && mZoomRecyclerView.canScrollVertically(1)) {
                    scrolledDistance = scrolledDistance + scrollStep;
                    int mScrollDistance = mZoomRecyclerView.getScrollY();
                    mZoomRecyclerView.scrollBy(0, mScrollDistance + scrollStep);
                    handler.removeCallbacks(autoPlayTask);
                    handler.postDelayed(autoPlayTask, 5);
                } else {
                    scrolledDistance = 0;
                    maxDistance = 0;
                    scrollStep = 0;
                    handler.removeCallbacks(autoPlayTask);
                }
            } else {
                if (read_mode_key == 2) {
                    scrollPageForward();
                } else {
                    goToNextPageManual();
                }
                float max = bsb_auto.getMax();
                float progress = bsb_auto.getProgressFloat();
                float time = Math.max(max - progress, 0.5f);
                // For example, max 10 and progress 7 give 3 * 10 * 1000 = 30000 ms. A progress
                // equal to max gives half a step, 5000 ms.
                long mTime = (long) (time * 10 * 1000);
                handler.removeCallbacks(autoPlayTask);
                handler.postDelayed(autoPlayTask, mTime);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each panel button closes the other panels first. tv_catalog is hidden in initReader and,
        // if clicked, only closes panels. Auto play toggles between startAutoPlay and stopAutoPlay
        // based on isAutoPlaying.
        switch (v.getId()) {
            case R.id.tv_catalog:
                dismissBrightnessWindow();
                if (buttomLayout != null && buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.GONE);
                    updateSystemBars();
                }
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                    updateSystemBars();
                }
                break;
            case R.id.auto_play_layout:
                //handle auto play logic
                if (isAutoPlaying) {
                    stopAutoPlay();
                } else {
                    startAutoPlay();
                }
                break;

            case R.id.tv_setting:
                //调用弹出view的方法
                menuDialog.show();
                dismissBrightnessWindow();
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
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

    /**
     * Mode 1 steps by twice the speed bar value in dp, so a progress of 5 gives dp2px(10) per run.
     * Paging modes wait (max - progress) times 10 s, with a floor of 0.5 times 10 s, before the
     * first page turn: max 10 and progress 4 give 60000 ms.
     */
    private void startAutoPlay() {

        if (isAutoPlaying) return; // 已经在播放中则不再启动
        isAutoPlaying = true;
        ll_auto.setVisibility(View.VISIBLE);
        ll_seek_progress.setVisibility(View.GONE);
        ivAutoPlay.setImageResource(R.drawable.ic_white_pause);
        int read_mode_key = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        if (read_mode_key == 1) {
            autoPlayTask.scrolledDistance = 0;
            autoPlayTask.maxDistance = Integer.MAX_VALUE;

            autoPlayTask.scrollStep = (int) ScreenHelper.dp2px(this, (bsb_auto.getProgressFloat() * 2));
            handler.postDelayed(autoPlayTask, autoPlayInterval);
        } else {
            float max = bsb_auto.getMax();
            float progress = bsb_auto.getProgressFloat();
            float time = Math.max(max - progress, 0.5f);
            long mTime = (long) (time * 10 * 1000);
            handler.postDelayed(autoPlayTask, mTime);
        }
    }

    public void dismissBrightnessWindow() {
        if (brightnessWindow != null && brightnessWindow.isShowing()) {
            brightnessWindow.dismiss();
        }
    }

    /**
     * Does nothing while the activity is finishing or when the window is already shown. The window
     * is anchored to the bottom of the comic preview.
     */
    public void showBrightnessWindow() {
        if (isFinishing()) return;

        // Prevent duplicate window show
        if (brightnessWindow != null && brightnessWindow.isShowing()) {
            return;
        }

        if (brightnessWindow != null) {
            brightnessWindow.showAtLocation(mComicPreview, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 打开目录
     * @param node 目录节点
     */
    private void openDirectory(Node node) {
        //update ui
        mFileManagerView.setVisibility(View.VISIBLE);
        mComicPreview.setVisibility(View.GONE);
        //update node info
        tvTitle.setText(node.name);
        tvCurrentPath.setText(node.path);
        List<Node> nodes = new ArrayList<>();
        // The archive is read again for node.path and merged into the tree before listing. When
        // opening that path throws, readZipEntries falls back to the entries of the open zipFile.
        // A directory node lists every child, and the list is sorted before it reaches the
        // adapter.
        buildNodeTree(readZipEntries(node.path));
        for (Map.Entry<String, Node> stringNodeEntry : node.children.entrySet()) {
            Node children = stringNodeEntry.getValue();
            if (node.isDir) {
                nodes.add(children);
            } else {
                String fileExtension = FileNameUtils.getExtension(node.name);
                // 过滤不需要的文件
                if ("png".equalsIgnoreCase(fileExtension) || "jpg".equalsIgnoreCase(fileExtension)
                        || "webp".equalsIgnoreCase(fileExtension) || "gif".equalsIgnoreCase(fileExtension)
                        || "bmp".equalsIgnoreCase(fileExtension) || "zip".equalsIgnoreCase(fileExtension)
                        || "7z".equalsIgnoreCase(fileExtension) || "rar".equalsIgnoreCase(fileExtension)) {
                    nodes.add(children);
                }
            }
        }
        //规整排序
        sortNodes(nodes);

        fileAdapter.setData(nodes, zipFile);
    }

    /**
     * Goes up one level without rereading the archive. It lists the parent's children as already
     * built, with no filter, and shows the system bars again because the file list is back.
     */
    private void openParentDirectory() {
        isFileSelected = false;
        Node parentNode = currentNode.parent;
        //update ui
        mFileManagerView.setVisibility(View.VISIBLE);
        mComicPreview.setVisibility(View.GONE);
        //update node info
        currentNode = parentNode;
        tvTitle.setText(parentNode.name);
        tvCurrentPath.setText(parentNode.path);
        //切换图片显示标题
        immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
        List<Node> nodes = new ArrayList<>();
        for (Map.Entry<String, Node> stringNodeEntry : parentNode.children.entrySet()) {
            nodes.add(stringNodeEntry.getValue());
        }
        //规整排序
        sortNodes(nodes);
        fileAdapter.setData(nodes, zipFile);
    }

    /**
     * Toggles the bottom menu, then reapplies the bar preferences so the bars match the new state.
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
     * Maps the two bar preferences to one ImmersionBar flag. Both hidden gives FLAG_HIDE_BAR, only
     * status hidden gives FLAG_HIDE_STATUS_BAR, only navigation hidden gives
     * FLAG_HIDE_NAVIGATION_BAR, and otherwise FLAG_SHOW_BAR. The status bar is hidden whenever
     * show_status_bar_key is false, which is its default.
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

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: the brightness window without consuming the press, then
        // the settings dialog, then the bottom menu, then one directory level. Only at the root
        // does it leave the activity.
        dismissBrightnessWindow();
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
            updateSystemBars();
        } else if (buttomLayout != null && buttomLayout.isShow()) {
            buttomLayout.setVisibility(View.GONE);
            updateSystemBars();
        } else if (currentNode != null && currentNode.name != rootNode.name) {
            // 未回到根目录时返回上一级
            openParentDirectory();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(View itemView, Node node, int pos) {
        // currentNode is set on every tap, so the chapter lookups later climb from the tapped
        // image. For an image, the reader opens on all files of its folder, sorted, with the first
        // adapter argument true, unlike chapter loads. The bottom menu title is the grandparent
        // folder's name when there is one, and the file name otherwise. Other files only set
        // isFileSelected.
        currentNode = node;
        if (node.isDir) {
            //open directory
            isFileSelected = false;
            openDirectory(node);
        } else {
            // 确保是图片文件
            isFileSelected = true;
            if (isImageFile(node.name)) {
                updateSystemBars();
                mFileManagerView.setVisibility(View.GONE);
                mComicPreview.setVisibility(View.VISIBLE);
                String curentTitle = node.name;

                Node parent = node.parent;
                Node grandParent;
                if (parent != null) {
                    grandParent = parent.parent;
                    if (grandParent != null) {
                        curentTitle = grandParent.name;
                    }
                }

                buttomLayout.initData(curentTitle);
                List<Node> nodes = new ArrayList<>();
                for (Map.Entry<String, Node> stringNodeEntry : parent.children.entrySet()) {
                    if (!stringNodeEntry.getValue().isDir) {
                        nodes.add(stringNodeEntry.getValue());
                    }
                }
                //规整排序
                sortNodes(nodes);

                adapter.updateNodes(true, nodes,false,zipFile);
                hideProgress();
            }

        }
    }

    /**
     * The extras use the keys that initData reads. Menu switches call this method after finish()
     * to rebuild the reader with the new preferences.
     */
    public static void startReader(Context context, RipeFile path, Integer position) {
        Intent intent = new Intent(context, ZipFileManagerActivity.class);
        intent.putExtra("RipeFile", path);
        intent.putExtra("POSITION", position);
        context.startActivity(intent);
    }
}
