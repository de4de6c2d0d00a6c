/*
 * Reads a comic chapter by chapter inside one Android activity, showing page images either in a
 * vertical zoomable list (read mode 1) or in a horizontal snapping pager (modes 2 and 3, with mode
 * 3 laid out in reverse). Intent extras hand ObjectCache keys to the presenter, which calls back
 * through the contract view methods such as initComicBook, loadChapter, skipNextChapter and the
 * update methods to fill the shared adapter and the header widgets. A scroll listener tracks the
 * first and last visible items, writes the current chapter and page into the shelf bean, and asks
 * the presenter for neighbouring chapters near either end. Two boolean latches hold back repeat
 * requests until the visible chapter index changes. Taps, volume keys, a seek bar and an auto-play
 * runnable all move the reader through the same position helpers, and progress goes to a disk
 * executor from onPause and on a read-mode change.
 */
package com.zenvetix.cospa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.support.v4.ReaderTapZones;
import cc.shinichi.library.bean.ImageInfo;
import android.support.v4.LogUtils;
import android.support.v4.PreferenceHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import android.support.v4.ToastUtils;
import android.support.v4.CenterPositionFinder;
import android.support.v4.BaseObserver;
import android.support.v4.ThreadUtils;
import android.support.v4.AppEventBus;
import android.support.v4.PermissionUtils;
import android.support.v4.RefreshAllBookMessageSubject;
import android.support.v4.ObjectCache;
import android.support.v4.RefreshBookDetailMessageSubject;
import com.zenvetix.cospa.GlideApp;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.StringHelper;
import android.support.v4.ScreenHelper;
import android.support.v4.RxSchedulers;
import android.support.v4.StatusBarUtils;
import android.support.v4.BatteryUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.ChapterBrowseAdapter;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.contract.ChapterBrowseContract;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.presenter.ChapterBrowsePresenterImpl;
import com.zenvetix.cospa.utils.AppExecutors;
import com.zenvetix.cospa.utils.ComicImageUtils;
import com.zenvetix.cospa.utils.ComicUtils;
import com.zenvetix.cospa.utils.SaveImageCall;
import com.zenvetix.cospa.widget.BrightnessSettingWindow;
import com.zenvetix.cospa.widget.ChangeSourceDialog;
import com.zenvetix.cospa.widget.MenuSettingDialog;
import com.zenvetix.cospa.widget.view.BatteryView;
import com.zenvetix.cospa.widget.view.ButtomMenuLayout;
import com.zenvetix.cospa.widget.view.ChapterBottomSheet;
import com.zenvetix.cospa.widget.view.OnTapGestureListener;
import com.zenvetix.cospa.widget.view.PreCacheLayoutManager;
import com.zenvetix.cospa.widget.view.RecyclerViewPager;
import com.zenvetix.cospa.widget.view.ReverseSeekBar;
import com.zenvetix.cospa.widget.view.ZoomableRecyclerView;
import com.xw.repo.BubbleSeekBar;

import cc.shinichi.library.ImagePreview;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.commons.lang3.StringUtils;

/**
 * The activity is its own click, item-touch, tap-gesture, seek-bar and touch listener, so one
 * instance is registered on many views and on both lists. Callbacks from these interfaces read and
 * write the same latches, positions and shelf bean held in the fields below.
 */
public class ChapterBrowseActivity extends BaseActivity<ChapterBrowsePresenterImpl>
        implements ChapterBrowseContract.View, View.OnClickListener,
        RecyclerView.OnItemTouchListener, OnTapGestureListener,
        BubbleSeekBar.OnProgressChangedListener,
        CompoundButton.OnCheckedChangeListener,
        DiscreteSeekBar.OnProgressChangeListener, View.OnTouchListener {

    /**
     * Tag passed to LogUtils.d in updateButtomRight.
     */
    private static final String TAG = ChapterBrowseActivity.class.getSimpleName();
    @BindView(R.id.auto_play_layout)
    public LinearLayout autoPlayLayout;
    @BindView(R.id.status_battery_view)
    public BatteryView batteryView;
    /**
     * Chapter list for the chapter of the last visible item, reassigned in onScrolled;
     * scrollToNextPage in roll mode and the scroll listener pass it to presenter.openChapter.
     */
    private ChapterListBean nextChapterList;          // 下一章节集合
    @BindView(R.id.bsb_auto)
    public BubbleSeekBar bsb_auto;
    @BindView(R.id.buttomLayout)
    public ButtomMenuLayout buttomLayout;
    /**
     * Shelf record being read, assigned by initComicBook. setupReadMode reads its tag and
     * getReadMode reads its mode, so it must be set before setupReadMode runs; onScrolled writes
     * the reading position into it.
     */
    private ComicShelfBean comicShelf;                // 书架
    private ChapterBrowseAdapter chapterAdapter;      // 章节浏览适配器
    @BindView(R.id.comic_status_bar)
    public LinearLayout comic_status_bar;
    /**
     * Created and registered in onResume and unregistered in onPause and onDestroy;
     * unregisterTimeReceiver nulls this field, so the later null check skips a second unregister.
     */
    private TimeBatteryReceiver timeReceiver;         // 时间和电量广播接收
    @BindView(R.id.contentView)
    public RelativeLayout contentView;
    private ChangeSourceDialog sourceDialog;          // 切换源弹窗
    @BindView(R.id.error_view)
    public RelativeLayout error_view;
    @BindView(R.id.event_bottom)
    public Button event_bottom;
    @BindView(R.id.event_left)
    public Button event_left;
    @BindView(R.id.event_middle)
    public Button event_middle;
    @BindView(R.id.event_right)
    public Button event_right;
    @BindView(R.id.event_top)
    public Button event_top;
    @BindView(R.id.event_up_down_middle)
    public Button event_up_down_middle;
    /**
     * A single layout manager, rebuilt by setupReadMode and attached to whichever list the mode
     * shows; every visible-position query in the activity goes through it.
     */
    private PreCacheLayoutManager layoutManager;
    /**
     * Action codes filled in initViews from ReaderTapZones. Indices 0 to 2 are the three screen
     * zones picked by getTapAction, and indices 3 and 4 are read by onKeyDown for volume up and
     * volume down; dispatchTapAction interprets the codes.
     */
    private int[] tapActions;
    /**
     * Most recent intent, stored by initData and onNewIntent.
     */
    private Intent intent;
    private ChapterBottomSheet chapterBottomSheet;    // 章节菜单底部弹窗
    @BindView(R.id.iv_auto_play)
    public ImageView ivAutoPlay;
    @BindView(R.id.iv_close_left_right_tips)
    public AppCompatImageView iv_close_left_right_tips;
    @BindView(R.id.iv_close_up_down_tips)
    public AppCompatImageView iv_close_up_down_tips;
    @BindView(R.id.ll_auto)
    public LinearLayout ll_auto;
    @BindView(R.id.ll_click_event)
    public LinearLayout ll_click_event;
    @BindView(R.id.ll_left_right_content)
    public LinearLayout ll_left_right_content;
    @BindView(R.id.ll_left_right_tips)
    public LinearLayout ll_left_right_tips;
    @BindView(R.id.ll_seek_progress)
    public LinearLayout ll_seek_progress;
    @BindView(R.id.ll_up_down_content)
    public LinearLayout ll_up_down_content;
    @BindView(R.id.ll_up_down_tips)
    public LinearLayout ll_up_down_tips;
    @BindView(R.id.mButtomMenu)
    public LinearLayout mButtomMenu;
    @BindView(R.id.g_headtitle_right)
    public TextView mHeadTitleRight;
    @BindView(R.id.mIndicatorRoot)
    public RelativeLayout mIndicatorRoot;
    @BindView(R.id.mIndicatorView)
    public AVLoadingIndicatorView mIndicatorView;
    @BindView(R.id.mRecyclerViewPager)
    public RecyclerViewPager mRecyclerViewPager;
    @BindView(R.id.mSeekBarScroll)
    public ReverseSeekBar mSeekBarScroll;
    @BindView(R.id.mZoomRecyclerView)
    public ZoomableRecyclerView mZoomRecyclerView;
    @BindView(R.id.nextChapter)
    public TextView nextChapter;
    @BindView(R.id.preChapter)
    public TextView preChapter;
    private MenuSettingDialog settingDialog;          // 菜单设置弹窗
    @BindView(R.id.rootView)
    public RelativeLayout rootView;
    @BindView(R.id.scroll_mode_event_left_right)
    public LinearLayout scroll_mode_event_left_right;
    @BindView(R.id.scroll_mode_event_up_down)
    public LinearLayout scroll_mode_event_up_down;
    @BindView(R.id.status_battery_text)
    public TextView statusBatteryText;
    @BindView(R.id.status_chapter_text)
    public TextView statusChapterText;
    @BindView(R.id.status_time_text)
    public TextView statusTimeText;
    private QMUITipDialog loadingDialog;                        // 加载弹窗
    private ChapterListBean comicChapterList;         // 当前章节集合
    private BrightnessSettingWindow brightnessWindow; // 亮度调节窗口
    @BindView(R.id.tv_auto_play)
    public TextView tvAutoPlay;
    @BindView(R.id.tv_brightness)
    public TextView tvBrightness;
    @BindView(R.id.tv_catalog)
    public TextView tvCatalog;
    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;
    @BindView(R.id.tv_retry)
    public TextView tvRetry;
    @BindView(R.id.tv_save_book)
    public TextView tvSaveBook;
    @BindView(R.id.tv_setting)
    public TextView tvSetting;
    @BindView(R.id.v_brightness)
    public View v_brightness;
    private ImmersionBar immersionBar;
    /**
     * Chapter index of the first visible item, starting at -1 before any scroll. When onScrolled
     * sees it change, loadingPrevChapter is cleared.
     */
    private int durChapterIndex = -1;  // 当前章节索引
    /**
     * Chapter index of the last visible item; when onScrolled sees it change, loadingNextChapter
     * is cleared.
     */
    private int lastChapterIndex = -1; // 最后可见章节索引
    /**
     * Guards startAutoPlay and stopAutoPlay so each only acts when the state actually flips.
     */
    private boolean autoPlaying = false;
    private final long scrollDelay = 5L;
    /**
     * Set when a previous-chapter request is issued, so taps, keys and scroll callbacks don't send
     * it again. Only onScrolled clears it, once the first visible item belongs to a different
     * chapter.
     */
    private boolean loadingPrevChapter = false;  // 加载上一章节
    /**
     * Counterpart latch for next-chapter requests, cleared by onScrolled when the last visible
     * item's chapter index changes.
     */
    private boolean loadingNextChapter = false;  // 加载下一章节
    private boolean chapterSwitching = false;    // 章节切换
    /**
     * False while the error view is showing (set in showToast) and true again after hideProgress;
     * onTouch toggles the bottom menu only while this is false.
     */
    public boolean contentVisible = true;        // 内容可见
    /**
     * Touch-down coordinates and a moved flag recorded by onInterceptTouchEvent to tell a tap from
     * a drag.
     */
    private int downX = 0;
    private int downY = 0;
    private boolean touchMoved = false;
    /**
     * Middle third of the screen in both directions, built lazily on the first qualifying tap-up
     * and then reused without being rebuilt.
     */
    private RectF centerRect = null;             // 中心区域
    /**
     * Page index of the first visible item, set in onScrolled; onProgressChanged and
     * skipPreChapter subtract it from the adapter position to convert between page numbers and
     * positions.
     */
    private int pageIndex = 0;
    private int maxPageCount = 0;
    /**
     * Result of the pixel offset computed in scrollToPagePosition for roll mode; onScrolled
     * compares the first child's top against it.
     */
    private int initialPageIndex = 0;
    /**
     * The one scroll listener in use; initReaderViews removes it from both lists before attaching
     * a new one, so repeated setup does not stack listeners.
     */
    private CustomScrollListener scrollListener;
    /**
     * Created with the no-argument constructor while the activity is built, so it posts to the
     * main thread; onDestroy clears its callbacks and then drops it.
     */
    private Handler handler = new Handler();
    /**
     * One runnable reused for every auto-play tick, with its scroll state kept in its public
     * fields.
     */
    private AutoScrollRunnable autoScrollRunnable = new AutoScrollRunnable();

    /**
     * The seven hideNormalModeTips handlers all do the same thing for mode 2: hide the left-right
     * tip overlay and the click-event layer, then store show_mode_normal_click_tips as false so
     * setupReadMode keeps the tips hidden on later openings.
     */
    private void hideNormalModeTipsFromClickEvent(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalModeTipsFromClose(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalModeTipsFromTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalModeTipsFromContent(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalModeTipsFromEventLeft(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalModeTipsFromEventMiddle(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    private void hideNormalModeTipsFromEventRight(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_normal_click_tips", false);
    }

    /**
     * Mode-3 version of the tip handlers: same views are hidden, but the flag written is
     * show_japan_mode_click_tips.
     */
    private void hideJapanModeTipsFromClickEvent(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanModeTipsFromClose(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanModeTipsFromTips(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanModeTipsFromContent(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanModeTipsFromEventLeft(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanModeTipsFromEventMiddle(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    private void hideJapanModeTipsFromEventRight(View view) {
        scroll_mode_event_left_right.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_japan_mode_click_tips", false);
    }

    /**
     * Roll-mode version: hides the up-down overlay and writes show_mode_roll_click_tips as false.
     */
    private void hideRollModeTipsFromClickEvent(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollModeTipsFromClose(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollModeTipsFromTips(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollModeTipsFromContent(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollModeTipsFromEventTop(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollModeTipsFromEventMiddle(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    private void hideRollModeTipsFromEventBottom(View view) {
        scroll_mode_event_up_down.setVisibility(View.GONE);
        ll_click_event.setVisibility(View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("show_mode_roll_click_tips", false);
    }

    /**
     * Undoes startAutoPlay: hides the speed bar, shows the page seek bar again and restores the
     * play icon.
     */
    private void stopAutoPlay() {
        if (!autoPlaying) {
            return;
        }
        autoPlaying = false;
        ll_auto.setVisibility(View.GONE);
        ll_seek_progress.setVisibility(View.VISIBLE);
        ivAutoPlay.setImageResource(R.drawable.ic_white_auto_play);
        AutoScrollRunnable autoScrollRunnable = this.autoScrollRunnable;
        // Zeroing maxScrollOffset makes a roll-mode run() that still fires take its stop branch,
        // and removeCallbacks drops any tick already queued.
        autoScrollRunnable.maxScrollOffset = 0;
        handler.removeCallbacks(autoScrollRunnable);
    }

    private void setReadMode(int readMode) {
        ComicShelfBean comicShelf = this.comicShelf;
        if (comicShelf != null) {
            // The mode is stored on the shelf bean because getReadMode prefers a nonzero shelf
            // mode over the preference.
            comicShelf.setReadMode(readMode);
        }
        // Progress is submitted to the disk executor before recreate(), so the saved shelf already
        // carries the new mode and the last position recorded by onScrolled.
        saveReadingProgress();
        // The preference is written too, so getReadMode returns the new mode even when there is no
        // shelf bean.
        PreferenceHelper.getInstance(this).putInt("read_mode_key", readMode);
        recreate();
        if (this.comicShelf != null) {
            // Both keys use the current time, so each stash gets fresh keys. The shelf and the
            // current chapter list are handed over through ObjectCache rather than through the intent.
            String chapterKey = System.currentTimeMillis() + "_chapter";
            String shelfKey = System.currentTimeMillis() + "_shelf";
            ObjectCache.getInstance().put(shelfKey, this.comicShelf);
            ObjectCache.getInstance().put(chapterKey, this.comicShelf.getChapterList(this.comicShelf.getDurChapter()));
        }
    }

    /**
     * Battery level comes from BatteryUtils and is turned into text by concatenation with an empty
     * string; the time is the current clock formatted as HH:mm.
     */
    private void refreshBatteryAndTime() {
        int battery = BatteryUtils.getBatteryLevel(this);
        statusBatteryText.setText("" + battery);
        batteryView.setPower(battery);
        statusTimeText.setText(StringHelper.formatTime(System.currentTimeMillis(), "HH:mm"));
    }

    private void retryLoad(View view) {
        // Retry button on the error view: asks the presenter to reload the current chapter list.
        presenter.reloadChapter(comicChapterList);
    }

    private void onPreChapterClick(View view) {
        // The previous-chapter button goes through presenter.updateDurChapter with the current
        // chapter list, not through loadPreviousChapter.
        presenter.updateDurChapter(comicChapterList);
    }

    private void onNextChapterClick(View view) {
        // The next-chapter button calls presenter.loadNextChapter with the current chapter list.
        presenter.loadNextChapter(comicChapterList);
    }

    private void viewOriginalImage(int position, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Opens the image preview over every loaded page starting at the long-pressed position;
        // tap-to-close is off, drag-to-close is on and the zoom transition lasts 300 ms.
        ImagePreview.getInstance().setContext(this).setIndex(position).setImageInfoList(buildImageList()).setEnableClickClose(false)
                .setEnableDragClose(true).setZoomTransitionDuration(300).start();
    }

    private void saveImageFromMenu(DialogInterface dialog, int which) {
        dialog.dismiss();
        saveCurrentImage();
    }

    private void shareImage(ComicContentImgBean bean, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Sharing only runs with storage permission; otherwise a toast asks the user to grant file
        // read-write access in settings.
        if (PermissionUtils.hasStoragePermission(this)) {
            ComicImageUtils.shareImage(this, bean);
        } else {
            ToastUtils.show("请去设置打开文件读写权限");
        }
    }

    private void copyImageLink(ComicContentImgBean bean, DialogInterface dialog, int which) {
        dialog.dismiss();
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Both the clip label and the clip text are the image URL; a null bean or empty URL copies
        // nothing and shows no toast.
        if (bean != null && !TextUtils.isEmpty(bean.getImgurl())) {
            cm.setPrimaryClip(ClipData.newPlainText(bean.getImgurl(), bean.getImgurl()));
            ToastUtils.show("复制成功");
        }
    }

    private void onChooseOrigin(SearchComicBean bean) {
        // Choosing another source closes the dialog, finishes this reader and opens the detail
        // screen for the chosen search result with a false flag.
        sourceDialog.dismiss();
        finish();
        ComicDetailActivity.startBySearchComic(this, false, bean);
    }

    private void onSourceDialogDismiss(DialogInterface dialog) {
        // After the source dialog closes, the status bar is hidden again unless
        // show_status_bar_key is set, matching onSwitchStatusBar.
        if (!PreferenceHelper.getInstance(this).getBoolean("show_status_bar_key", false)) {
            immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        } else {
            immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
        }
    }

    private void refreshShelfOnProgressSaved() {
        RefreshAllBookMessageSubject.getInstance().notifyChanged();
        RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
    }

    /**
     * The argument is the stored shelf row fetched by saveShelfAsync. Only when such a row exists
     * is the live shelf stamped with the current time, marked as having no update, saved and
     * announced on the UI thread; a comic that isn't stored only gets a detail refresh notice and
     * nothing is saved. Exceptions are printed and swallowed.
     */
    private void saveProgressIfInShelf(ComicShelfBean bean) {
        try {
            if (bean != null) {
                comicShelf.setFinalDate(System.currentTimeMillis());
                comicShelf.setHasUpdate(Boolean.FALSE);
                ComicShelfRepository.saveShelfBook(comicShelf);
                ThreadUtils.runOnUiThread(() -> refreshShelfOnProgressSaved());
            } else {
                RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveShelfAsync() {
        // The shelf lookup runs on the diskIO executor that saveReadingProgress submits to. The
        // write then runs as a second task on that executor.
        ComicShelfBean bean = ComicShelfRepository.getShelfBook(comicShelf.getNoteUrl());
        // The lookup result is captured in bean before the write task is queued; a null result
        // reaches saveProgressIfInShelf and takes its no-save branch.
        AppExecutors.getInstance().diskIO().execute(() -> saveProgressIfInShelf(bean));
    }

    private void refreshShelfOnAllGroupSaved() {
        RefreshAllBookMessageSubject.getInstance().notifyChanged();
        RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
    }

    /**
     * Emitter body for the 全部 choice: saves the shelf with its group left as it is, posts refresh
     * notices to the UI thread and emits TRUE once without completing.
     */
    private void saveShelfForAllGroup(ObservableEmitter<Boolean> emitter) throws Exception {
        comicShelf.setFinalDate(System.currentTimeMillis());
        comicShelf.setHasUpdate(Boolean.FALSE);
        ComicShelfRepository.saveShelfBook(comicShelf);
        ThreadUtils.runOnUiThread(() -> refreshShelfOnAllGroupSaved());
        emitter.onNext(Boolean.TRUE);
    }

    private void onAllGroupSaved(Boolean saved) throws Exception {
        // After a save, refreshSaveState re-reads the stored row and hides the save button if it
        // matches the current shelf.
        refreshSaveState(comicShelf);
    }

    /**
     * Calls the Activity method convertFromTranslucent through reflection; any Throwable,
     * including a missing method, is swallowed, so the call simply does nothing when it fails.
     */
    public static void convertFromTranslucent(Activity activity) {
        try {
            Method declaredMethod = Activity.class.getDeclaredMethod("convertFromTranslucent");
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activity);
        } catch (Throwable e) {
        }
    }

    private void onShelfGroupChosen(QMUIDialog.CheckableDialogBuilder builder, List groupList,
                                    DialogInterface dialog, int which) {
        // Item 0 of the dialog is the 全部 entry that showShelfGroupDialog puts first, so a real
        // group sits one position lower in groupList; checking item 2 saves to groupList.get(1).
        int checkedIndex = builder.getCheckedIndex();
        if (checkedIndex == 0) {
            // With two subscribeOn calls RxJava uses the one nearest the source, so the save runs
            // on the io scheduler; its UI refresh is posted separately through
            // ThreadUtils.runOnUiThread.
            Observable.<Boolean>create(emitter -> saveShelfForAllGroup(emitter))
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(b -> onAllGroupSaved(b));
        } else {
            checkedIndex--;
            saveToGroup((ComicShelfGroupBean) groupList.get(checkedIndex));
        }
        dialog.dismiss();
    }

    private void refreshShelfOnDefaultSaved() {
        RefreshAllBookMessageSubject.getInstance().notifyChanged();
        RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
    }

    // Action codes: 1 previous page, 2 next page, 4 previous chapter, 5 next chapter, 11 menu
    private void dispatchTapAction(int action) {
        // Codes 4 and 5 only request a chapter while the matching latch is clear and then set the
        // latch. Code 0, which getTapAction returns for a boundary tap, and any other unlisted
        // code, fall through every branch and do nothing.
        if (action != 1) {
            if (action != 2) {
                if (action != 4) {
                    if (action != 5) {
                        if (action == 11) {
                            toggleMenu();
                        }
                    } else if (!loadingNextChapter) {
                        loadNextChapterData();
                        loadingNextChapter = true;
                    }
                } else if (!loadingPrevChapter) {
                    loadPreChapterData();
                    loadingPrevChapter = true;
                }
            } else {
                scrollToNextPage();
            }
        } else {
            scrollToPrevPage();
        }
    }

    /**
     * Used when no shelf groups exist: saves the shelf without asking for a group, posts refresh
     * notices and emits TRUE once.
     */
    private void saveNewShelfOnEmit(ObservableEmitter<Boolean> emitter) throws Exception {
        comicShelf.setFinalDate(System.currentTimeMillis());
        comicShelf.setHasUpdate(Boolean.FALSE);
        ComicShelfRepository.saveShelfBook(comicShelf);
        ThreadUtils.runOnUiThread(() -> refreshShelfOnDefaultSaved());
        emitter.onNext(Boolean.TRUE);
    }

    private void onNewShelfSaved(Boolean saved) throws Exception {
        refreshSaveState(comicShelf);
    }

    private void loadNextChapterData() {
        // Passes the current chapter list, not nextChapterList, to presenter.openChapter; this is
        // the path for tap code 5, for paging mode at the last page and for mode 3 in
        // scrollToPreviousPage.
        presenter.openChapter(comicChapterList);
    }

    private int getReadMode() {
        ComicShelfBean comicShelf = this.comicShelf;
        // A shelf mode wins only when it is non-null and nonzero; otherwise read_mode_key is used
        // with default 1. Mode 1 is the vertical list, 2 the forward pager and 3 the reversed
        // pager. For example, a shelf mode of 0 with no stored preference gives 1.
        return comicShelf != null && comicShelf.getReadMode() != null && this.comicShelf.getReadMode() != 0
                ? this.comicShelf.getReadMode() : PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
    }

    private void loadPreChapterData() {
        presenter.loadPreviousChapter(comicChapterList);
    }

    private int getReadModeOf(ComicShelfBean bean) {
        // Same rule as getReadMode for an explicit bean; a null bean falls straight back to the
        // preference.
        return bean != null && bean.getReadMode() != null && bean.getReadMode() != 0
                ? bean.getReadMode() : PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
    }

    /**
     * Splits the display into thirds and returns the action stored for the zone hit. Mode 1 splits
     * by height: top gives tapActions[0], middle [1], bottom [2]. Mode 3 splits by width mirrored,
     * so the left third gives [2] and the right third [0]; other modes use left [0], right [2]. On
     * a 1080 by 2340 screen in mode 1, a tap at y 1000 lies between 780 and 1560 and returns
     * tapActions[1].
     */
    private int getTapAction(float x, float y) {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int readMode = getReadMode();
        float thirdWidth = point.x / 3.0F;
        float thirdHeight = point.y / 3.0F;
        if (readMode == 1) {
            if (y < thirdHeight) {
                return tapActions[0];
            }
            if (y > thirdHeight && y < thirdHeight * 2.0F) {
                return tapActions[1];
            }
            if (y > thirdHeight * 2.0F) {
                return tapActions[2];
            }
        } else if (readMode == 3) {
            if (x < thirdWidth) {
                return tapActions[2];
            }
            if (x > thirdWidth && x < thirdWidth * 2.0F) {
                return tapActions[1];
            }
            if (x > thirdWidth * 2.0F) {
                return tapActions[0];
            }
        } else {
            if (x < thirdWidth) {
                return tapActions[0];
            }
            if (x > thirdWidth && x < thirdWidth * 2.0F) {
                return tapActions[1];
            }
            if (x > thirdWidth * 2.0F) {
                return tapActions[2];
            }
        }
        // Taps exactly on a boundary, such as y equal to one third of the height, match none of
        // the strict comparisons and end here with 0.
        return 0;
    }

    private void scrollToNextPage() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        if (getReadMode() == 1) { // 卷轴模式
            // Roll mode moves to the next chapter only when the last adapter item is visible and
            // no next request is pending; otherwise the list scrolls down by half the display
            // height, 1170 px on a 2340 px display.
            if (layoutManager.findLastVisibleItemPosition() == chapterAdapter.getItemCount() - 1 && !loadingNextChapter) {
                presenter.openChapter(nextChapterList);
                loadingNextChapter = true;
            } else {
                RecyclerView recyclerView = this.mZoomRecyclerView;
                if (recyclerView != null) {
                    recyclerView.smoothScrollBy(0, point.y / 2);
                }
            }
        } else {
            int currentPosition = getCurrentPosition();
            // In paging mode the current page comes from getCurrentPosition; on the last page a
            // chapter load is requested, otherwise the pager animates to the following position.
            if (currentPosition == chapterAdapter.getItemCount() - 1 && !loadingNextChapter) {
                loadNextChapterData();
                loadingNextChapter = true;
            } else {
                RecyclerViewPager recyclerViewPager = this.mRecyclerViewPager;
                if (recyclerViewPager != null) {
                    recyclerViewPager.smoothScrollToPosition(currentPosition + 1);
                }
            }
        }
    }

    /**
     * Builds the reader for the current mode: shows the tap-tip overlay, chooses and configures
     * the visible list, creates a fresh layout manager and adapter, and installs the callbacks for
     * the settings dialog and brightness window. initComicBook calls it after assigning
     * comicShelf, which it needs for the source lookup.
     */
    private void setupReadMode() {
        int readMode = getReadMode();
        settingDialog.initClickTips();
        boolean showClickTips;
        // Each known mode checks its own tip flag (default true) and wires every view of its
        // overlay to the matching hide handler, so any tap on the tips dismisses them permanently.
        if (readMode == 1) {
            showClickTips = PreferenceHelper.getInstance(this).getBoolean("show_mode_roll_click_tips", true);
            scroll_mode_event_up_down.setVisibility(View.VISIBLE);
            scroll_mode_event_left_right.setVisibility(View.GONE);
            ll_click_event.setOnClickListener(view -> hideRollModeTipsFromClickEvent(view));
            iv_close_up_down_tips.setOnClickListener(view -> hideRollModeTipsFromClose(view));
            ll_up_down_tips.setOnClickListener(view -> hideRollModeTipsFromTips(view));
            ll_up_down_content.setOnClickListener(view -> hideRollModeTipsFromContent(view));
            event_top.setOnClickListener(view -> hideRollModeTipsFromEventTop(view));
            event_up_down_middle.setOnClickListener(view -> hideRollModeTipsFromEventMiddle(view));
            event_bottom.setOnClickListener(view -> hideRollModeTipsFromEventBottom(view));
        } else if (readMode == 2) {
            showClickTips = PreferenceHelper.getInstance(this).getBoolean("show_mode_normal_click_tips", true);
            scroll_mode_event_up_down.setVisibility(View.GONE);
            scroll_mode_event_left_right.setVisibility(View.VISIBLE);
            ll_click_event.setOnClickListener(view -> hideNormalModeTipsFromClickEvent(view));
            iv_close_left_right_tips.setOnClickListener(view -> hideNormalModeTipsFromClose(view));
            ll_left_right_tips.setOnClickListener(view -> hideNormalModeTipsFromTips(view));
            ll_left_right_content.setOnClickListener(view -> hideNormalModeTipsFromContent(view));
            event_left.setOnClickListener(view -> hideNormalModeTipsFromEventLeft(view));
            event_middle.setOnClickListener(view -> hideNormalModeTipsFromEventMiddle(view));
            event_right.setOnClickListener(view -> hideNormalModeTipsFromEventRight(view));
            // Mode 2 labels the right button 下一页 and the left 上一页; mode 3 swaps the labels to
            // match its right-to-left reading.
            event_right.setText("下一页");
            event_left.setText("上一页");
        } else if (readMode == 3) {
            showClickTips = PreferenceHelper.getInstance(this).getBoolean("show_japan_mode_click_tips", true);
            scroll_mode_event_up_down.setVisibility(View.GONE);
            scroll_mode_event_left_right.setVisibility(View.VISIBLE);
            ll_click_event.setOnClickListener(view -> hideJapanModeTipsFromClickEvent(view));
            iv_close_left_right_tips.setOnClickListener(view -> hideJapanModeTipsFromClose(view));
            ll_left_right_tips.setOnClickListener(view -> hideJapanModeTipsFromTips(view));
            ll_left_right_content.setOnClickListener(view -> hideJapanModeTipsFromContent(view));
            event_left.setOnClickListener(view -> hideJapanModeTipsFromEventLeft(view));
            event_middle.setOnClickListener(view -> hideJapanModeTipsFromEventMiddle(view));
            event_right.setOnClickListener(view -> hideJapanModeTipsFromEventRight(view));
            event_right.setText("上一页");
            event_left.setText("下一页");
        } else {
            // For any other mode the tips are shown, but no hide handlers are wired.
            showClickTips = true;
        }
        if (showClickTips) {
            ll_click_event.setVisibility(View.VISIBLE);
        } else {
            ll_click_event.setVisibility(View.GONE);
        }
        // Roll mode shows only the zoomable list and paging modes only the pager; both get a zoom
        // scale factor of 2, double-tap zoom from double_click_zoom_key (default true) and this
        // activity as tap listener.
        if (readMode == 1) {
            this.mZoomRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerViewPager.setVisibility(View.GONE);
            this.mZoomRecyclerView.setScaleFactor(2.0F);
            this.mZoomRecyclerView.setDoubleTap(PreferenceHelper.getInstance(this).getBoolean("double_click_zoom_key", true));
            this.mZoomRecyclerView.setTapListenerListener(this);
        } else {
            this.mZoomRecyclerView.setVisibility(View.GONE);
            mRecyclerViewPager.setVisibility(View.VISIBLE);
            // quick_page_key replaces the normal scroll speed of 0.12 with a near-zero value.
            if (PreferenceHelper.getInstance(this).getBoolean("quick_page_key", false)) {
                mRecyclerViewPager.setScrollSpeed(1e-06F);
            } else {
                mRecyclerViewPager.setScrollSpeed(0.12F);
            }
            mRecyclerViewPager.setTriggerOffset(0.19999999F);
            mRecyclerViewPager.setScaleFactor(2.0F);
            mRecyclerViewPager.setDoubleTap(PreferenceHelper.getInstance(this).getBoolean("double_click_zoom_key", true));
            mRecyclerViewPager.setTapListenerListener(this);
        }
        (layoutManager = new PreCacheLayoutManager(this) {
            @Override
            public int getExtraLayoutSpace(RecyclerView.State state) {
                return 2;
            }
        }).setRecycleChildrenOnDetach(true);
        if (readMode == 2) {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mRecyclerViewPager.setLayoutManager(layoutManager);
            SnapHelper helper = new PagerSnapHelper();
            // RecyclerView.SnapHelper.attachToRecyclerView throws IllegalStateException if a fling
            // listener is already set, so it is cleared first; this lets setup run again on the
            // same pager.
            mRecyclerViewPager.setOnFlingListener(null);
            helper.attachToRecyclerView(mRecyclerViewPager);
        } else if (readMode == 3) {
            // Mode 3 reverses the layout, so adapter position 0 sits at the right edge and higher
            // positions lie to the left.
            layoutManager.setReverseLayout(true);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mRecyclerViewPager.setLayoutManager(layoutManager);
            SnapHelper helper = new PagerSnapHelper();
            mRecyclerViewPager.setOnFlingListener(null);
            helper.attachToRecyclerView(mRecyclerViewPager);
        } else {
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            this.mZoomRecyclerView.setLayoutManager(layoutManager);
        }
        settingDialog.updateReadModeColor(readMode);
        settingDialog.setOnCallbackListener(new MenuSettingDialog.onCallbackListener() {
            @Override
            public void onClickEventPosition() {
                // Re-shows the click-zone overlay on request from the settings dialog; these
                // handlers hide it again without writing any preference, so the saved tip flags
                // are left alone.
                updateBarVisibility();
                int mode = getReadMode();
                if (mode == 1) {
                    scroll_mode_event_up_down.setVisibility(View.VISIBLE);
                    scroll_mode_event_left_right.setVisibility(View.GONE);
                    ll_click_event.setOnClickListener(view -> {
                        scroll_mode_event_up_down.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    iv_close_up_down_tips.setOnClickListener(view -> {
                        scroll_mode_event_up_down.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    ll_up_down_tips.setOnClickListener(view -> {
                        scroll_mode_event_up_down.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                } else if (mode == 2) {
                    scroll_mode_event_up_down.setVisibility(View.GONE);
                    scroll_mode_event_left_right.setVisibility(View.VISIBLE);
                    ll_click_event.setOnClickListener(view -> {
                        scroll_mode_event_left_right.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    iv_close_left_right_tips.setOnClickListener(view -> {
                        scroll_mode_event_left_right.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    ll_left_right_tips.setOnClickListener(view -> {
                        scroll_mode_event_left_right.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    event_right.setText("下一页");
                    event_left.setText("上一页");
                } else if (mode == 3) {
                    scroll_mode_event_up_down.setVisibility(View.GONE);
                    scroll_mode_event_left_right.setVisibility(View.VISIBLE);
                    ll_click_event.setOnClickListener(view -> {
                        scroll_mode_event_left_right.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    iv_close_left_right_tips.setOnClickListener(view -> {
                        scroll_mode_event_left_right.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    ll_left_right_tips.setOnClickListener(view -> {
                        scroll_mode_event_left_right.setVisibility(View.GONE);
                        ll_click_event.setVisibility(View.GONE);
                    });
                    event_right.setText("上一页");
                    event_left.setText("下一页");
                }
                ll_click_event.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComicBackgroundColor(Integer integer) {
                rootView.setBackgroundColor(getResources().getColor(integer));
            }

            @Override
            public void onReadMode(int mode) {
                // A mode chosen in the settings dialog goes through setReadMode, which saves
                // progress and recreates the activity.
                setReadMode(mode);
            }

            @Override
            public void onShowComicState() {
                if (PreferenceHelper.getInstance(ChapterBrowseActivity.this).getBoolean("hide_comic_status_key", false)) {
                    comic_status_bar.setVisibility(View.GONE);
                } else {
                    comic_status_bar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSwitchEyeCareMode(boolean open) {
                if (open) {
                    ChapterBrowseActivity.this.showMask();
                } else {
                    ChapterBrowseActivity.this.hideMask();
                }
            }

            @Override
            public void onSwitchNavigationBar() {
                if (PreferenceHelper.getInstance(ChapterBrowseActivity.this).getBoolean("hide_navigation_bar_key", false)) {
                    immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
                } else {
                    immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
                }
            }

            @Override
            public void onSwitchPagingReverse(boolean reverse) {
                PreferenceHelper.getInstance(ChapterBrowseActivity.this).putBoolean("pref_reader_paging_reverse", reverse);
                if (comicShelf != null) {
                    String chapterKey = String.valueOf(System.currentTimeMillis()) + "_chapter";
                    String shelfKey = String.valueOf(System.currentTimeMillis()) + "_shelf";
                    ObjectCache.getInstance().put(shelfKey, comicShelf);
                    ObjectCache.getInstance().put(chapterKey, comicShelf.getChapterList(comicShelf.getDurChapter()));
                    ChapterBrowseActivity.start(ChapterBrowseActivity.this, chapterKey, shelfKey);
                }
            }

            @Override
            public void onSwitchReaderPaging(boolean paging) {
                PreferenceHelper.getInstance(ChapterBrowseActivity.this).putBoolean("pref_reader_paging", paging);
                if (comicShelf != null) {
                    String chapterKey = System.currentTimeMillis() + "_chapter";
                    String shelfKey = System.currentTimeMillis() + "_shelf";
                    ObjectCache.getInstance().put(shelfKey, comicShelf);
                    ObjectCache.getInstance().put(chapterKey, comicShelf.getChapterList(comicShelf.getDurChapter()));
                    ChapterBrowseActivity.start(ChapterBrowseActivity.this, chapterKey, shelfKey);
                }
            }

            @Override
            public void onSwitchStatusBar() {
                if (!PreferenceHelper.getInstance(ChapterBrowseActivity.this).getBoolean("show_status_bar_key", false)) {
                    immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                } else {
                    immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
                }
            }

            @Override
            public void onSwitchWhiteEdge(boolean whiteEdge) {
                PreferenceHelper.getInstance(ChapterBrowseActivity.this).putBoolean("pref_reader_white_edge", whiteEdge);
                if (comicShelf != null) {
                    String chapterKey = String.valueOf(System.currentTimeMillis()) + "_chapter";
                    String shelfKey = String.valueOf(System.currentTimeMillis()) + "_shelf";
                    ObjectCache.getInstance().put(shelfKey, comicShelf);
                    ObjectCache.getInstance().put(chapterKey, comicShelf.getChapterList(comicShelf.getDurChapter()));
                    ChapterBrowseActivity.start(ChapterBrowseActivity.this, chapterKey, shelfKey);
                }
            }
        });
        brightnessWindow.setOnBrightnessSettingListener(new BrightnessSettingWindow.onBrightnessSettingListener() {
            @Override
            public void onComicBackgroundColor(Integer integer) {
                rootView.setBackgroundColor(getResources().getColor(integer));
            }

            @Override
            public void onSwitchEyeCareMode(boolean open) {
                if (open) {
                    ChapterBrowseActivity.this.showMask();
                } else {
                    ChapterBrowseActivity.this.hideMask();
                }
            }

            @Override
            public void onWindowBrightness(float alpha) {
                // The brightness window drives the alpha of the overlay view v_brightness
                // directly.
                v_brightness.setAlpha(alpha);
            }
        });
        RecyclerView recyclerView;
        if (readMode == 1) { // 卷轴模式
            recyclerView = this.mZoomRecyclerView;
        } else { // 翻页模式
            recyclerView = mRecyclerViewPager;
        }
        // A new pool allows up to 10 recycled views of view type 0 for whichever list is active.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 10);
        recyclerView.setRecycledViewPool(pool);
        // The comic source is looked up from the shelf tag; this is where a null comicShelf would
        // stop setup.
        ComicSourceBean sourceBean = ComicUtils.findComicSource(comicShelf.getTag());
        (chapterAdapter = new ChapterBrowseAdapter(this, readMode, sourceBean)).setTapGestureListener(this);
        // The adapter's split, swap, rotate and zoom flags are copied from preferences only here,
        // which is why the settings callbacks relaunch the reader after changing them.
        chapterAdapter.setSplitPage(PreferenceHelper.getInstance(this).getBoolean("pref_reader_paging", false));
        chapterAdapter.setSwapHalves(PreferenceHelper.getInstance(this).getBoolean("pref_reader_paging_reverse", false));
        chapterAdapter.setRotate(PreferenceHelper.getInstance(this).getBoolean("pref_reader_white_edge", false));
        chapterAdapter.setScale(2.0F);
        chapterAdapter.setSourceFlag(PreferenceHelper.getInstance(this).getBoolean("double_click_zoom_key", true));
        chapterAdapter.setEndReached(true);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setAdapter(chapterAdapter);
    }

    @SuppressLint("AutoDispose")
    private void refreshSaveState(ComicShelfBean shelf) {
        // Subscribes to the stored row for the shelf's note URL and hides the save button when a
        // stored row equals the current shelf, showing it otherwise; a null shelf just hides the
        // button.
        if (shelf != null) {
            ComicShelfRepository.observeShelfItem(shelf.getNoteUrl()).compose(RxSchedulers::ioToMain)
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(new BaseObserver<ComicShelfBean>() {
                        @Override
                        public void onNext(ComicShelfBean bean) {
                            if (bean != null && shelf.equals(bean)) {
                                tvSaveBook.setVisibility(View.GONE);
                            } else {
                                tvSaveBook.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            tvSaveBook.setVisibility(View.GONE);
        }
    }

    /**
     * True when the list is non-empty and its items don't all fit on screen at once. With 5 items
     * where item 0 and item 4 are both completely visible, it returns false; an empty list also
     * gives false.
     */
    private boolean hasMoreItems() {
        int itemCount = chapterAdapter.getItemCount();
        return itemCount != 0 && (layoutManager.findFirstCompletelyVisibleItemPosition() != 0
                || layoutManager.findLastCompletelyVisibleItemPosition() != itemCount - 1);
    }

    private void refreshShelfOnGroupSaved() {
        RefreshBookDetailMessageSubject.getInstance().notifyChanged(comicShelf);
        RefreshAllBookMessageSubject.getInstance().notifyChanged();
    }

    /**
     * Assigns both the group id and the group bean before saving, then posts refresh notices to
     * the UI thread and emits TRUE once.
     */
    private void saveGroupAndShelf(ComicShelfGroupBean group, ObservableEmitter<Boolean> emitter) throws Exception {
        comicShelf.setGroupId(group.getId());
        comicShelf.setGroupBean(group);
        comicShelf.setFinalDate(System.currentTimeMillis());
        comicShelf.setHasUpdate(Boolean.FALSE);
        ComicShelfRepository.saveShelfBook(comicShelf);
        ThreadUtils.runOnUiThread(() -> refreshShelfOnGroupSaved());
        emitter.onNext(Boolean.TRUE);
    }

    private void onGroupSaved(Boolean saved) throws Exception {
        refreshSaveState(comicShelf);
    }

    /**
     * Only the two ObjectCache keys travel in the intent, under chapter_list_key and
     * comic_shelf_key; the objects themselves must already be stored under those keys.
     */
    public static void start(Context context, String chapterKey, String shelfKey) {
        Intent intent = new Intent(context, ChapterBrowseActivity.class);
        intent.putExtra("chapter_list_key", chapterKey);
        intent.putExtra("comic_shelf_key", shelfKey);
        context.startActivity(intent);
    }

    /**
     * Same extras as start plus an int POSITION extra.
     */
    public static void startAtPosition(Context context, String chapterKey, String shelfKey, int position) {
        Intent intent = new Intent(context, ChapterBrowseActivity.class);
        intent.putExtra("chapter_list_key", chapterKey);
        intent.putExtra("comic_shelf_key", shelfKey);
        intent.putExtra("POSITION", position);
        context.startActivity(intent);
    }

    public static void startAtPositionSingleTop(Context context, String chapterKey, String shelfKey, int position) {
        Intent intent = new Intent(context, ChapterBrowseActivity.class);
        intent.putExtra("chapter_list_key", chapterKey);
        intent.putExtra("comic_shelf_key", shelfKey);
        intent.putExtra("POSITION", position);
        // With FLAG_ACTIVITY_SINGLE_TOP, if this reader is already on top the intent is delivered
        // to onNewIntent instead of creating another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void startAutoPlay() {
        if (autoPlaying) {
            return;
        }
        // Swaps the page seek bar for the speed bar and shows the pause icon.
        autoPlaying = true;
        ll_auto.setVisibility(View.VISIBLE);
        ll_seek_progress.setVisibility(View.GONE);
        ivAutoPlay.setImageResource(R.drawable.ic_white_pause);
        if (getReadMode() == 1) { // 卷轴
            AutoScrollRunnable autoScrollRunnable = this.autoScrollRunnable;
            autoScrollRunnable.scrolledOffset = 0;
            // Integer.MAX_VALUE means only reaching the bottom of the list ends roll-mode auto
            // play.
            autoScrollRunnable.maxScrollOffset = Integer.MAX_VALUE;
            // The step is the bar value times 2, converted by ScreenHelper.dp2px. getProgressOnActionUp
            // recomputes it the same way while playing.
            autoScrollRunnable.scrollStep = (int) ScreenHelper.dp2px(this, bsb_auto.getProgressFloat() * 2.0F);
            // Removing pending callbacks before posting keeps at most one tick queued; the first
            // roll tick runs after 5 ms.
            handler.removeCallbacks(this.autoScrollRunnable);
            handler.postDelayed(this.autoScrollRunnable, 5L);
        } else {
            float max = bsb_auto.getMax();
            float progressFloat = bsb_auto.getProgressFloat();
            handler.removeCallbacks(this.autoScrollRunnable);
            // The page-flip delay grows as the bar value drops: (max - progress) * 10 seconds, and
            // 5 seconds at the top value. For example, max 5 and progress 3 gives a 20000 ms delay.
            handler.postDelayed(this.autoScrollRunnable, (long) (Math.max(max - progressFloat, 0.5F) * 10.0F * 1000.0F));
        }
    }

    public void toggleMenu() {
        // Flips the bottom menu's visibility based on isShow, then reapplies the bar preferences,
        // because showing the menu can change which system bars are visible.
        ButtomMenuLayout buttomLayout = this.buttomLayout;
        if (buttomLayout != null) {
            if (buttomLayout.isShow()) {
                this.buttomLayout.setVisibility(View.GONE);
            } else {
                this.buttomLayout.setVisibility(View.VISIBLE);
            }
        }
        updateBarVisibility();
    }

    public void saveToGroup(ComicShelfGroupBean group) {
        // Unlike the other save paths, this one switches threads with RxSchedulers.ioToMain, so
        // onGroupSaved is handled after that composition.
        Observable.<Boolean>create(emitter -> saveGroupAndShelf(group, emitter)).compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(b -> onGroupSaved(b));
    }

    @Override
    public void initData() {
        // The field and getIntent() both give the presenter the launching intent before it loads
        // anything; initReaderViews runs last and attaches listeners to whichever list getReadMode
        // selects at that point.
        Intent intent = this.intent = getIntent();
        presenter.initFromIntent(this, intent);
        presenter.loadCurrentChapter();
        initReaderViews();
    }

    /**
     * Reads the mode from read_mode_key directly, so a mode stored on the shelf is not seen here.
     * In roll mode it scrolls up a full display height and also requests the previous chapter
     * whenever item 0 is first visible. Mode 2 steps back one page or loads the previous chapter
     * at position 0. The last branch, used for mode 3 and by auto play there, moves to the next
     * adapter position or loads the next chapter at the last item.
     */
    public void scrollToPreviousPage() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int currentPosition = getCurrentPosition();
        int readMode = PreferenceHelper.getInstance(this).getInt("read_mode_key", 1);
        if (readMode == 1) { // 卷轴模式
            mZoomRecyclerView.smoothScrollBy(0, -point.y);
            if (currentPosition == 0) {
                loadPreChapterData();
            }
        } else if (readMode == 2) {
            if (currentPosition == 0) {
                loadPreChapterData();
            } else {
                mRecyclerViewPager.smoothScrollToPosition(currentPosition - 1);
            }
        } else if (currentPosition == chapterAdapter.getItemCount() - 1) {
            loadNextChapterData();
        } else {
            mRecyclerViewPager.smoothScrollToPosition(currentPosition + 1);
        }
    }

    /**
     * Maps the two preferences to one bar state: status bar not shown plus navigation hidden hides
     * both bars, each preference alone hides its own bar, and otherwise both bars are shown.
     */
    public void updateBarVisibility() {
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

    public void dismissPopup() {
        if (brightnessWindow != null && brightnessWindow.isShowing()) {
            brightnessWindow.dismiss();
        }
    }

    /**
     * The speed bar's step is recomputed only when the thumb is released, and the running roll
     * tick uses it on its next pass.
     */
    @Override
    public void getProgressOnActionUp(BubbleSeekBar bar, int progress, float progressFloat) {
        if (bar.getId() == R.id.bsb_auto) {
            autoScrollRunnable.scrollStep = (int) ScreenHelper.dp2px(this, progressFloat * 2.0F);
        }
    }

    /**
     * Clears the loading and error views and marks content visible, which stops onTouch from
     * toggling the menu.
     */
    @Override
    public void hideProgress() {
        error_view.setVisibility(View.GONE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        contentVisible = true;
    }

    /**
     * Each loaded page becomes an ImageInfo with its URL as both thumbnail and original and its
     * header map attached when non-empty. An exception is printed and the list built so far is
     * returned.
     */
    public List<ImageInfo> buildImageList() {
        List<ImageInfo> imageList = new ArrayList<>();
        try {
            List<ComicContentImgBean> chapterData = chapterAdapter.getImageBeans();
            for (int i = 0; i < chapterData.size(); i++) {
                ComicContentImgBean bean = chapterData.get(i);
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(bean.getImgurl());
                info.setOriginUrl(bean.getImgurl());
                Map<String, String> headerMap = bean.getVariableMap();
                if (headerMap != null && !headerMap.isEmpty()) {
                    info.setHeaderMap(headerMap);
                }
                imageList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageList;
    }

    @Override
    public void initComicBook(ChapterListBean listBean, ComicShelfBean shelfBean) {
        // Both fields must be set before setupReadMode runs, because it reads the shelf's tag and
        // mode and builds the adapter from them.
        this.comicChapterList = listBean;
        this.comicShelf = shelfBean;
        settingDialog.setComicShelf(shelfBean);
        setupReadMode();
        refreshSaveState(shelfBean);
    }

    @Override
    public void initComicName(String name) {
        buttomLayout.initData(name);
    }

    /**
     * Roll mode returns the first visible adapter position, which LinearLayoutManager reports as
     * -1 when nothing is laid out. Paging modes take the item nearest the pager's centre and clamp
     * a negative result to 0.
     */
    public int getCurrentPosition() {
        int readMode = getReadMode();
        if (readMode != 2 && readMode != 3) {
            return layoutManager.findFirstVisibleItemPosition();
        }
        int position;
        if (layoutManager.canScrollHorizontally()) {
            position = CenterPositionFinder.findHorizontal(mRecyclerViewPager);
        } else {
            position = CenterPositionFinder.findVertical(mRecyclerViewPager);
        }
        return position < 0 ? 0 : position;
    }

    public int getInitialPageIndex() {
        return initialPageIndex;
    }

    /**
     * The three loaders differ only in the flags passed to refreshItems: loadChapter sets the
     * first flag, loadNextChapter sets neither and loadPreChapter sets the third; each is skipped
     * while no adapter exists.
     */
    @Override
    public void loadChapter(List<ComicContentImgBean> list) {
        ChapterBrowseAdapter chapterAdapter = this.chapterAdapter;
        if (chapterAdapter != null) {
            chapterAdapter.refreshItems(true, list, false);
        }
    }

    @Override
    public void loadNextChapter(List<ComicContentImgBean> list) {
        ChapterBrowseAdapter chapterAdapter = this.chapterAdapter;
        if (chapterAdapter != null) {
            chapterAdapter.refreshItems(false, list, false);
        }
    }

    @Override
    public void loadPreChapter(List<ComicContentImgBean> list) {
        ChapterBrowseAdapter chapterAdapter = this.chapterAdapter;
        if (chapterAdapter != null) {
            chapterAdapter.refreshItems(false, list, true);
        }
    }

    @Override
    public void moveToPosition(int position) {
        // Positions the list that the current mode shows through scrollToPagePosition, which in
        // roll mode also applies the page_index offset.
        RecyclerView currentRecyclerView = getReadMode() == 1 ? mZoomRecyclerView : mRecyclerViewPager;
        scrollToPagePosition(layoutManager, currentRecyclerView, position);
    }

    public void showImageLongClickMenu() {
        ChapterBrowseAdapter chapterAdapter = this.chapterAdapter;
        if (chapterAdapter == null) {
            return;
        }
        // Nothing happens with no adapter, with an empty list, or when close_long_click_menu_key
        // is set.
        if (chapterAdapter.getItemCount() <= 0) {
            return;
        }
        if (!PreferenceHelper.getInstance(this).getBoolean("close_long_click_menu_key", false)) {
            int selectPos;
            if (getReadMode() == 1) {
                selectPos = CenterPositionFinder.findHorizontal(mZoomRecyclerView);
            } else {
                selectPos = CenterPositionFinder.findHorizontal(mRecyclerViewPager);
            }
            ComicContentImgBean selBean = this.chapterAdapter.getItem(selectPos);
            QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(this);
            builder.setTitle("操作");
            // View-original opens the preview at the long-pressed index, while save-image goes
            // through saveCurrentImage, which picks its page with getCurrentPosition instead.
            builder.addItem("查看原图", (dialog, which) -> viewOriginalImage(selectPos, dialog, which));
            builder.addItem("保存图片", (dialog, which) -> saveImageFromMenu(dialog, which));
            builder.addItem("分享图片", (dialog, which) -> shareImage(selBean, dialog, which));
            builder.addItem("复制链接", (dialog, which) -> copyImageLink(selBean, dialog, which));
            builder.create().show();
        }
    }

    /**
     * Three cases relative to the visible range. With items 3 to 6 visible, a target of 2 jumps
     * with scrollToPosition(2), a target of 5 scrolls by the top of child 2 to bring it to the top
     * edge, and a target of 9 jumps to position 8, one before the target.
     */
    public void scrollToPagePosition(LinearLayoutManager layoutManager, RecyclerView view, int position) {
        int firstVisibility = layoutManager.findFirstVisibleItemPosition();
        int lastVisibility = layoutManager.findLastVisibleItemPosition();
        if (position <= firstVisibility) {
            view.scrollToPosition(position);
        } else if (position <= lastVisibility) {
            // The child index is position minus firstVisibility, which relies on the laid-out
            // children following adapter order from the first visible item.
            view.scrollBy(0, view.getChildAt(position - firstVisibility).getTop());
        } else if (position > 0) {
            view.scrollToPosition(position - 1);
        } else {
            view.scrollToPosition(position);
        }
        if (getReadMode() == 1) {
            // Multiplication binds tighter than the shift, so this computes (extra * -1) >> 12.
            // For example, a "page_index" extra of 1228805 becomes -1228805 >> 12 = -301, since
            // the shift rounds toward negative infinity. The view then scrolls by 301 pixels. The
            // result is also kept in initialPageIndex, which onScrolled compares against later.
            view.scrollBy(0, -(initialPageIndex = getIntent().getIntExtra("page_index", 0) * -1 >> 12));
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: the brightness popup is closed on every press, then the
        // first open of chapter sheet, settings dialog or bottom menu; only when none is open does
        // the activity finish.
        dismissPopup();
        ChapterBottomSheet chapterBottomSheet = this.chapterBottomSheet;
        if (chapterBottomSheet != null && chapterBottomSheet.isShow()) {
            this.chapterBottomSheet.dismiss();
            updateBarVisibility();
        } else {
            MenuSettingDialog settingDialog = this.settingDialog;
            if (settingDialog != null && settingDialog.isShowing()) {
                this.settingDialog.dismiss();
                updateBarVisibility();
            } else {
                ButtomMenuLayout buttomLayout = this.buttomLayout;
                if (buttomLayout != null && buttomLayout.isShow()) {
                    this.buttomLayout.setVisibility(View.GONE);
                    updateBarVisibility();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        button.getId();
    }

    /**
     * Catalog and settings each open their own layer and close the others, then reapply bar
     * visibility; the brightness button hides the bottom menu and reapplies the bars once at the
     * end; the auto-play row toggles between start and stop.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_brightness) {
            showBrightnessWindow();
            if (!(buttomLayout == null || !buttomLayout.isShow())) {
                buttomLayout.setVisibility(View.GONE);
            }
            updateBarVisibility();
        } else if (id == R.id.tv_catalog) {
            chapterBottomSheet.show();  // 章节列表
            dismissPopup();             // 关闭亮度调节
            if (!(buttomLayout == null || !buttomLayout.isShow())) {
                buttomLayout.setVisibility(View.GONE);
                updateBarVisibility();
            }
            if (!(settingDialog == null || !settingDialog.isShowing())) {
                settingDialog.dismiss();
                updateBarVisibility();
            }
        } else if (id == R.id.tv_save_book) { // 收藏至书架
            showShelfGroupDialog();
        } else if (id == R.id.tv_setting) {  // 设置
            settingDialog.show();
            if (!(chapterBottomSheet == null || !chapterBottomSheet.isShow())) {
                chapterBottomSheet.dismiss();
                updateBarVisibility();
            }
            dismissPopup();
            if (!(buttomLayout == null || !buttomLayout.isShow())) {
                buttomLayout.setVisibility(View.GONE);
                updateBarVisibility();
            }
        } else if (id == R.id.auto_play_layout) {
            if (autoPlaying) {
                stopAutoPlay();
            } else {
                startAutoPlay();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chapter_browse, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        try {
            // Pending auto-scroll ticks are removed before the handler is dropped, so none run
            // after destroy.
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeCallbacks(autoScrollRunnable);
                this.handler = null;
            }
            if (autoScrollRunnable != null) {
                autoScrollRunnable = null;
            }
            // The receiver is normally already unregistered by onPause, which leaves this field
            // null and skips this step.
            TimeBatteryReceiver timeReceiver = this.timeReceiver;
            if (timeReceiver != null) {
                timeReceiver.unregisterTimeReceiver();
            }
            // Image memory is cleared through both the Glide singleton and the generated GlideApp
            // entry point.
            Glide.get(this).clearMemory();
            GlideApp.get(this).clearMemory();
            ChapterBrowseAdapter chapterAdapter = this.chapterAdapter;
            if (chapterAdapter != null) {
                chapterAdapter.recycleViews();
            }
            ChangeSourceDialog sourceDialog = this.sourceDialog;
            if (sourceDialog != null) {
                sourceDialog.onStop();
            }
            if (comicChapterList != null) {
                comicChapterList = null;
            }
            AppEventBus.getInstance().clearSticky();
            // super.onDestroy is reached on both the normal and the exception path, since Android
            // requires every onDestroy override to call it.
            presenter.refreshChapterList();
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
            super.onDestroy();
        }
    }

    /**
     * Treats a touch as a tap when no movement exceeds the system touch slop. A tap-up in the
     * centre third closes the brightness popup and the chapter sheet or settings dialog if open,
     * and returns true so RecyclerView hands the rest of the gesture to this listener instead of
     * the item views.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                touchMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // With a scaled slop of, say, 24 px, a finger that drifts 30 px horizontally marks
                // the touch as moved, and the following tap-up is ignored.
                int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                if (!touchMoved &&
                        (Math.abs(downX - event.getX()) > slop ||
                                Math.abs(downY - event.getY()) > slop)) {
                    touchMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!touchMoved) {
                    // center
                    int screenHeight = ScreenHelper.getScreenHeight(this);
                    if (centerRect == null) {
                        float height = screenHeight;
                        centerRect = new RectF(ScreenHelper.getScreenWidth() / 3.0F, height / 3.0F,
                                ScreenHelper.getScreenWidth() * 2.0F / 3.0F, height * 2.0F / 3.0F);
                    }
                    if (centerRect.contains(downX, downY)) {
                        dismissPopup();
                        if (!(chapterBottomSheet == null || !chapterBottomSheet.isShow())) {
                            chapterBottomSheet.dismiss();
                            updateBarVisibility();
                        } else if (!(settingDialog == null || !settingDialog.isShowing())) {
                            settingDialog.dismiss();
                            updateBarVisibility();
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

    /**
     * Volume up maps to tapActions[3] and volume down to tapActions[4]. They only act when the
     * list has items and scroll_mode_volume_key is on, and returning true consumes the key, so the
     * system volume is not changed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ChapterBrowseAdapter chapterAdapter = this.chapterAdapter;
        if (chapterAdapter != null && chapterAdapter.getItemCount() != 0) {
            int action;
            if (keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                    action = 0;
                } else {
                    action = tapActions[4];
                }
            } else {
                action = tapActions[3];
            }
            boolean volumeKeyEnabled = PreferenceHelper.getInstance(this).getBoolean("scroll_mode_volume_key", false);
            if (action != 0 && volumeKeyEnabled) {
                dispatchTapAction(action);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLongPress(float x, float y) {
        showImageLongClickMenu();
    }

    /**
     * setIntent makes later getIntent calls, such as the page_index read in scrollToPagePosition,
     * see the new extras; the views, presenter state and list listeners are then rebuilt in the
     * same order as a fresh start.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        setIntent(intent);
        initViews();
        presenter.initFromIntent(this, intent);
        presenter.loadCurrentChapter();
        initReaderViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.download_comic) {
            // The download screen receives the shelf through ObjectCache under the fixed key
            // comic_shelf_key, not under a time-based key.
            ObjectCache.getInstance().put("comic_shelf_key", this.comicShelf);
            ChapterActivity.launch(this);
            return true;
        }
        if (item.getItemId() == R.id.switch_comic) {
            try {
                // A stored search record is tried first; without one, a SearchComicBean is built
                // from the shelf's comic info. The source dialog opens only when the resulting
                // bean has a non-empty name.
                SearchComicBean searchBean = DatabaseHelper.getInstance().findSearchComic(this.comicShelf.getNoteUrl());
                if (searchBean == null) {
                    ComicInfoBean comicInfoBean = this.comicShelf.getComicInfoBean();
                    if (comicInfoBean != null) {
                        searchBean = new SearchComicBean();
                        searchBean.setAuthor(comicInfoBean.getAuthor());
                        searchBean.setCoverUrl(comicInfoBean.getCoverUrl());
                        searchBean.setIntroduce(comicInfoBean.getIntroduce());
                        searchBean.setName(comicInfoBean.getName());
                        searchBean.setKind(comicInfoBean.getKind());
                        searchBean.setNoteUrl(comicInfoBean.getNoteUrl());
                        searchBean.setOrigin(comicInfoBean.getOrigin());
                        searchBean.setTag(comicInfoBean.getTag());
                    }
                }
                if (searchBean != null && !TextUtils.isEmpty(searchBean.getName())) {
                    if (PreferenceHelper.getInstance(this).getBoolean("systemMode", false)) {
                        CartoonApplication.isSystemNightMode();
                    }
                    (sourceDialog = new ChangeSourceDialog(this, 0, searchBean))
                            .setOnChooseOriginListener(comicBean -> onChooseOrigin(comicBean));
                    sourceDialog.show();
                    sourceDialog.setOnDismissListener(dialog -> onSourceDialogDismiss(dialog));
                    sourceDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (item.getItemId() == R.id.login_comic) {
                ComicUtils.openLogin(this, presenter.getComicSource());
                return true;
            }
            if (item.getItemId() == R.id.share_comic) {
                ComicShelfBean comicShelf = this.comicShelf;
                if (comicShelf != null && comicShelf.getComicInfoBean() != null) {
                    ComicInfoBean comicInfoBean = comicShelf.getComicInfoBean();
                    // Shares plain text with the comic name as subject and its note URL as body,
                    // through the system chooser.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, comicInfoBean.getName());
                    intent.putExtra(Intent.EXTRA_TEXT, comicInfoBean.getNoteUrl());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "分享"));
                }
            } else if (item.getItemId() == R.id.to_comic_detail) {
                ComicShelfBean comicShelf = this.comicShelf;
                if (comicShelf != null && StringUtils.isNotEmpty(comicShelf.getNoteUrl())) {
                    // Checks once whether the comic is stored and opens the detail screen with
                    // true when a stored row exists, false otherwise, after stashing the shelf
                    // under comic_shelf_key.
                    ComicShelfRepository.observeShelfItem(this.comicShelf.getNoteUrl()).compose(RxSchedulers::ioToMain)
                            .as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new BaseObserver<ComicShelfBean>() {
                                @Override
                                public void onNext(ComicShelfBean bean) {
                                    ObjectCache.getInstance().put("comic_shelf_key", ChapterBrowseActivity.this.comicShelf);
                                    if (bean != null) {
                                        ComicDetailActivity.startByNoteUrl(ChapterBrowseActivity.this, true,
                                                ChapterBrowseActivity.this.comicShelf.getNoteUrl());
                                    } else {
                                        ComicDetailActivity.startByNoteUrl(ChapterBrowseActivity.this, false,
                                                ChapterBrowseActivity.this.comicShelf.getNoteUrl());
                                    }
                                }
                            });
                }
            } else if (item.getItemId() == R.id.action_refresh) {
                presenter.reloadChapter(comicChapterList);
            } else if (item.getItemId() == R.id.open_comic_source) {
                try {
                    AddComicSourceActivity.start(this, "编辑图源", ComicUtils.findComicSource(this.comicShelf.getTag()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.getItemId() == R.id.refresh_comic_rule) {
                ComicShelfBean comicShelf = this.comicShelf;
                if (comicShelf != null) {
                    presenter.attachComicBook(comicShelf, comicChapterList);
                }
            }
        }
        // Handled branches other than home, download and login fall through to the superclass
        // call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing saves progress, drops the time and battery receiver that onResume registered and
        // stops auto play, so no tick runs while the reader is hidden.
        saveReadingProgress();
        TimeBatteryReceiver timeReceiver = this.timeReceiver;
        if (timeReceiver != null) {
            timeReceiver.unregisterTimeReceiver();
        }
        stopAutoPlay();
    }

    @Override
    public void onPicturePaging(ComicContentImgBean bean) {
        ChapterBrowseAdapter chapterAdapter = this.chapterAdapter;
        if (chapterAdapter != null) {
            // Inserts a copy of the page directly after the item with the same image URL, carrying
            // the same fields with a final constructor argument of 2.
            int index = chapterAdapter.indexOfUrl(bean.getImgurl());
            this.chapterAdapter.insertItem(index + 1,
                    new ComicContentImgBean(bean.getImgurl(), bean.getIndexPape(), bean.getMaxPage(),
                            bean.getChapterIndex(), bean.getChapterContentUrl(), bean.getChapterText(), bean.getVariable(),
                            bean.getTag(), bean.isDownload(), bean.getLocalPath(), 2));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The login item is shown only when the presenter's comic source exists and has a
        // non-empty login URL.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.login_comic) {
                if (presenter.getComicSource() != null &&
                        !TextUtils.isEmpty(presenter.getComicSource().getLoginUrl())) {
                    menu.getItem(i).setVisible(true);
                } else {
                    menu.getItem(i).setVisible(false);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        int readMode = getReadMode();
        RecyclerView finalRecyclerView;
        if (readMode == 1) {  // 卷轴模式
            finalRecyclerView = mZoomRecyclerView;
        } else { // 翻页模式
            finalRecyclerView = mRecyclerViewPager;
        }
        // Only user drags move the list, so the setProgress calls in onScrolled and
        // updatePageSeekBar don't cause a scroll. The target is the current position shifted by
        // the page difference: at position 10 showing page 3, dragging to 7 aims at position 14.
        if (fromUser) {
            if (readMode == 1) {
                int position = getCurrentPosition() + value - pageIndex;
                scrollToPagePosition(layoutManager, finalRecyclerView, position);
            } else {
                int position = getCurrentPosition() + value - pageIndex;
                scrollToPagePosition(layoutManager, finalRecyclerView, position);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        (timeReceiver = new TimeBatteryReceiver()).registerTimeReceiver();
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
     * A single tap first closes the brightness popup and then the chapter sheet or the settings
     * dialog if one is open; an open bottom menu is hidden and the tap ends there. Only with no
     * layer open is the tap turned into a zone action.
     */
    @Override
    public void onSingleTap(float x, float y) {
        dismissPopup();
        if (!(chapterBottomSheet == null || !chapterBottomSheet.isShow())) {
            chapterBottomSheet.dismiss();
            updateBarVisibility();
        } else if (!(settingDialog == null || !settingDialog.isShowing())) {
            settingDialog.dismiss();
            updateBarVisibility();
        } else {
            if (buttomLayout != null && buttomLayout.isShow()) {
                buttomLayout.setVisibility(View.GONE);
                updateBarVisibility();
                return;
            }
            dispatchTapAction(getTapAction(x, y));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only acts on touch-down while the error view is shown, letting the user open or close
        // the bottom menu when no pages are visible; the event is then passed to the activity's
        // onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !contentVisible) {
            dismissPopup();
            if (chapterBottomSheet != null && chapterBottomSheet.isShow()) {
                chapterBottomSheet.dismiss();
                updateBarVisibility();
            } else if (settingDialog != null && settingDialog.isShowing()) {
                settingDialog.dismiss();
                updateBarVisibility();
            } else {
                if (buttomLayout != null && !buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.VISIBLE);
                } else {
                    buttomLayout.setVisibility(View.GONE);
                }
                updateBarVisibility();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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
    public ChapterBrowsePresenterImpl createPresenter() {
        presenter = new ChapterBrowsePresenterImpl();
        presenter.attachView(this);
        return presenter;
    }

    /**
     * In roll mode getCurrentPosition is the first visible item, so while any part of item 0 is at
     * the top, the call requests the previous chapter instead of scrolling up half a screen;
     * paging modes step back one position or request the previous chapter at position 0.
     */
    public void scrollToPrevPage() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int currentPosition = getCurrentPosition();
        if (getReadMode() == 1) { // 卷轴模式
            if (currentPosition == 0 && !loadingPrevChapter) {
                loadPreChapterData();
                loadingPrevChapter = true;
            } else {
                if (mZoomRecyclerView != null) {
                    mZoomRecyclerView.smoothScrollBy(0, -size.y / 2);
                }
            }
        } else if (currentPosition == 0 && !loadingPrevChapter) {
            loadPreChapterData();
            loadingPrevChapter = true;
        } else {
            if (mRecyclerViewPager != null) {
                mRecyclerViewPager.smoothScrollToPosition(currentPosition - 1);
            }
        }
    }

    public void saveReadingProgress() {
        // Without a shelf bean nothing is saved; otherwise saveShelfAsync runs on the disk
        // executor.
        if (comicShelf != null) {
            AppExecutors.getInstance().diskIO().submit(() -> saveShelfAsync());
        }
    }

    public void initReaderViews() {
        int readMode = getReadMode();
        RecyclerView recyclerView;
        if (readMode == 1) { // 卷轴模式
            recyclerView = mZoomRecyclerView;
        } else { // 翻页模式
            recyclerView = mRecyclerViewPager;
        }
        // Mode 3 reverses the page seek bar to match its right-to-left layout.
        mSeekBarScroll.setReverse(readMode == 3);
        mSeekBarScroll.setOnProgressChangeListener(this);
        if (scrollListener != null) {
            mZoomRecyclerView.removeOnScrollListener(scrollListener);
            mRecyclerViewPager.removeOnScrollListener(scrollListener);
        }
        recyclerView.addOnScrollListener(scrollListener = new CustomScrollListener());
        // The activity's item-touch listener is removed from both lists before being added to the
        // active one, so calling this again after onNewIntent leaves exactly one registration.
        mZoomRecyclerView.removeOnItemTouchListener(this);
        mRecyclerViewPager.removeOnItemTouchListener(this);
        recyclerView.addOnItemTouchListener(this);
    }

    public void saveCurrentImage() {
        try {
            if (PermissionUtils.hasStoragePermission(this)) {
                // With storage permission, shows the loading dialog and saves the page at
                // getCurrentPosition under a name made of the current time in milliseconds plus
                // .png. With an empty list, null name, URL and bean are passed on.
                loadingDialog.show();
                int currentIndex = getCurrentPosition();
                int itemCount = chapterAdapter.getItemCount();
                String fileName = null;
                String fileUrl;
                ComicContentImgBean selectBean;
                if (itemCount > 0) {
                    selectBean = chapterAdapter.getItem(currentIndex);
                    fileUrl = selectBean.getImgurl();
                    fileName = System.currentTimeMillis() + ".png";
                } else {
                    fileUrl = null;
                    selectBean = null;
                }
                ComicImageUtils.downloadImage(this, fileName, fileUrl, selectBean, new SaveImageCall() {
                    @Override
                    public void onFault() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.show("保存失败，请重试");
                    }

                    @Override
                    public void onSucce() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.show("保存成功");
                    }
                });
            } else {
                ToastUtils.show("请去设置打开文件读写权限");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgress() {
        mIndicatorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        error_view.setVisibility(View.GONE);
    }

    /**
     * Despite its name this shows the error view with the message and marks content invisible,
     * which lets onTouch toggle the menu.
     */
    @Override
    public void showToast(String msg) {
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        tvErrorView.setText(msg);
        contentVisible = false;
    }

    @Override
    public void skipNextChapter(List<ComicContentImgBean> nextChapterData) {
        ChapterBrowseAdapter chapterAdapter = this.chapterAdapter;
        if (chapterAdapter != null) {
            // Appends the next chapter and then aims near its start. After appending, with 30
            // items and a first page reporting 10 pages, the target is 30 minus 9, giving 21; if
            // 21 lies past the last visible item, scrollToPagePosition lands on 20.
            chapterAdapter.refreshItems(false, nextChapterData, false);
        }
        RecyclerView currentRecyclerView = getReadMode() == 1 ? mZoomRecyclerView : mRecyclerViewPager;
        if (nextChapterData != null && nextChapterData.size() > 0) {
            ComicContentImgBean firstBean = nextChapterData.get(0);
            int itemCount = this.chapterAdapter.getItemCount();
            scrollToPagePosition(layoutManager, currentRecyclerView, itemCount - (firstBean.getMaxPage() - 1));
        }
    }

    @Override
    public void skipPreChapter(List<ComicContentImgBean> imageBeans) {
        ChapterBrowseAdapter chapterAdapter = this.chapterAdapter;
        if (chapterAdapter != null) {
            chapterAdapter.refreshItems(false, imageBeans, true);
        }
        RecyclerView currentRecyclerView = getReadMode() == 1 ? mZoomRecyclerView : mRecyclerViewPager;
        if (imageBeans != null && imageBeans.size() > 0) {
            int lastIndex = imageBeans.size() - 1;
            // Prepends the previous chapter and aims at the current position minus the page index
            // minus the new chapter's last index; at position 12 on page 2 with 8 new images, the
            // target is 12 minus 2 minus 7, giving 3.
            scrollToPagePosition(layoutManager, currentRecyclerView, getCurrentPosition() - pageIndex - lastIndex);
        }
    }

    /**
     * The dialog lists 全部 followed by every group name and starts with 全部 checked. When no groups
     * exist, no dialog is shown and the shelf is saved at once.
     */
    public void showShelfGroupDialog() {
        List groupList = ComicShelfRepository.getAllShelfGroups();
        List<String> groupNameList = new ArrayList<>();
        groupNameList.add("全部");
        if (groupList != null && groupList.size() > 0) {
            for (int i = 0; i < groupList.size(); i++) {
                groupNameList.add(((ComicShelfGroupBean) groupList.get(i)).getGroupName());
            }
            String[] groupArray = groupNameList.toArray(new String[groupNameList.size()]);
            QMUIDialog.CheckableDialogBuilder dialogBuilder = new QMUIDialog.CheckableDialogBuilder(this);
            dialogBuilder.setTitle("选择书架");
            dialogBuilder.addItems(groupArray,
                    (dialog, which) -> onShelfGroupChosen(dialogBuilder, groupList, dialog, which));
            dialogBuilder.setCheckedIndex(0);
            dialogBuilder.show();
        } else {
            Observable.<Boolean>create(emitter -> saveNewShelfOnEmit(emitter))
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(b -> onNewShelfSaved(b));
        }
    }

    @Override
    public void initViews() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Version 26 skips StatusBarUtils.applyPrimaryColor, and from 26 upward the window is converted from
        // translucent.
        if (sdkInt != 26) {
            StatusBarUtils.applyPrimaryColor(this);
        }
        if (sdkInt >= 26) {
            convertFromTranslucent(this);
        }
        // read_switc_screen_key locks the reader to landscape; otherwise it is locked to portrait.
        if (PreferenceHelper.getInstance(this).getBoolean("read_switc_screen_key", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initToolbar();
        // immersionBar is created here and every bar update uses it, so this must run before
        // updateBarVisibility or onResume.
        immersionBar = ImmersionBar.with(this);
        loadingDialog = new QMUITipDialog.Builder(this).setIconType(1).create();
        settingDialog = new MenuSettingDialog(this);
        brightnessWindow = new BrightnessSettingWindow(this);
        ScreenHelper.applyKeepScreenOn(this);
        if (PreferenceHelper.getInstance(this).getBoolean("hide_comic_status_key", false)) {
            comic_status_bar.setVisibility(View.GONE);
        } else {
            comic_status_bar.setVisibility(View.VISIBLE);
        }
        if (PreferenceHelper.getInstance(this).getBoolean("switch_eyecare_mode_key", false)) {
            showMask();
        } else {
            hideMask();
        }
        // The stored brightness is a float string where "0" means leave the overlay alone; "0.3"
        // gives the overlay an alpha of 0.7.
        String brightness = PreferenceHelper.getInstance(this).getString("read_comic_brightness_key", "0");
        if (!TextUtils.isEmpty(brightness) && !"0".equals(brightness)) {
            v_brightness.setAlpha(1.0F - Float.parseFloat(brightness));
        }
        // The preference holds a color resource id, defaulting to the common black color, resolved
        // through getResources().getColor.
        int backgroundColor = PreferenceHelper.getInstance(this).getInt("comic_background_color", R.color.common_black_color);
        rootView.setBackgroundColor(getResources().getColor(backgroundColor));
        chapterBottomSheet = new ChapterBottomSheet(this);
        tvCatalog.setOnClickListener(this);
        autoPlayLayout.setOnClickListener(this);
        tvBrightness.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvSaveBook.setOnClickListener(this);
        tvRetry.setOnClickListener(view -> retryLoad(view));
        preChapter.setOnClickListener(view -> onPreChapterClick(view));
        nextChapter.setOnClickListener(view -> onNextChapterClick(view));
        bsb_auto.setOnProgressChangedListener(this);
        mIndicatorRoot.setOnTouchListener(this);
        buttomLayout.initChapterUrl(true);
        buttomLayout.initSkipChapter(true);
        buttomLayout.initSaveBookText(true);
        // The tap table is chosen from comicShelf as it stands when initViews runs; with no shelf
        // yet, getReadModeOf falls back to the stored read mode.
        tapActions = getReadModeOf(comicShelf) == 1 ? ReaderTapZones.forScrollMode(this) : ReaderTapZones.forPagingMode(this);
    }

    @Override
    public void updateButtomRight(int localIndex, int count) {
        // Shows the page counter as index/count in the header, and logs the same string.
        mHeadTitleRight.setText(String.format("%d/%d", localIndex, count));
        String progress = String.format("%d/%d", localIndex, count);
        LogUtils.d(TAG, " updateButtomRight: " + progress);
    }

    @Override
    public void updateCatalog(ComicShelfBean shelfBean, int indexChapter) {
        // Rebuilds the chapter sheet from the shelf; the chapter index argument is not used here.
        chapterBottomSheet.initData(shelfBean);
    }

    @Override
    public void updateChapterName(String name) {
        statusChapterText.setText(name);
    }

    @Override
    public void updateComicBook(ChapterListBean chapterList) {
        this.comicChapterList = chapterList;
    }

    @Override
    public void updatePageSeekBar(int progress, int max) {
        mSeekBarScroll.setMax(max);
        mSeekBarScroll.setProgress(progress);
    }

    @Override
    public void updateTitle(String url) {
        buttomLayout.updateChapterUrl(url);
    }

    public void showBrightnessWindow() {
        // Does nothing while the activity is finishing or the window is already showing; otherwise
        // the window is shown against rootView.
        if (isFinishing()) {
            return;
        }
        if (brightnessWindow != null && brightnessWindow.isShowing()) {
            return;
        }
        if (brightnessWindow != null) {
            brightnessWindow.showAtLocation(rootView, 80, 0, 0);
        }
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser) {
        // Only the bar with id bsb_brightness reacts here, and its value is inverted into overlay
        // alpha: 0.25 gives 0.75. The speed bar is handled in getProgressOnActionUp.
        if (bar.getId() == R.id.bsb_brightness) {
            v_brightness.setAlpha(1.0F - progressFloat);
        }
    }

    // Low 12 bits hold the page index, the remaining bits hold the scroll offset
    public static int packPosition(int pageIndex, int offset) {
        // Packing page 5 with offset 300 gives 5 plus 300 times 4096, which is 1228805. Page
        // indexes above 4095 lose their high bits, so page 4100 is stored as 4.
        return pageIndex & 0xfff | offset << 12 & ~0xfff;
    }

    public static int[] unpackPosition(int packed) {
        // The shift is arithmetic, so a negative offset keeps its sign: unpacking 1228805 gives
        // page 5 and offset 300.
        return new int[]{packed & 0xfff, (packed & ~0xfff) >> 12};
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chapter_browse_view;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
    }

    /**
     * Keeps the status bar's clock and battery text current. ACTION_TIME_TICK arrives once a
     * minute, and ACTION_BATTERY_CHANGED is a sticky broadcast, so its current value is delivered
     * soon after registration.
     */
    public class TimeBatteryReceiver extends BroadcastReceiver {
        public void registerTimeReceiver() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Registers the outer timeReceiver field, so that field must already hold this
            // instance, as onResume ensures.
            ChapterBrowseActivity.this.registerReceiver(timeReceiver, intentFilter);
        }

        public void unregisterTimeReceiver() {
            // Unregisters the field's receiver and nulls the field, so callers' null checks
            // prevent a second unregister.
            ChapterBrowseActivity.this.unregisterReceiver(timeReceiver);
            timeReceiver = null;
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                refreshBatteryAndTime();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                refreshBatteryAndTime();
            }
        }
    }

    /**
     * One tick of auto play. Roll mode scrolls the zoomable list by a small step every 5 ms.
     * Paging modes turn one page per tick and reschedule using the speed bar's current value, so a
     * bar change takes effect on the next flip.
     */
    public class AutoScrollRunnable implements Runnable {
        /**
         * scrolledOffset counts the steps taken, scrollStep is the step in pixels and
         * maxScrollOffset is the limit; stopAutoPlay and the stop branch reset them.
         */
        public int scrolledOffset;
        public int scrollStep;
        public int maxScrollOffset;

        private AutoScrollRunnable() {
        }

        @Override
        public void run() {
            int readMode = getReadMode();
            if (readMode == 1) {
                // Stops once the counted offset reaches the limit or canScrollVertically(1)
                // reports that the list cannot move further down, and clears all three fields.
                if (scrolledOffset >= maxScrollOffset || !mZoomRecyclerView.canScrollVertically(1)) {
                    scrollStep = 0;
                    maxScrollOffset = 0;
                    scrolledOffset = 0;
                    handler.removeCallbacks(autoScrollRunnable);
                    return;
                }
                scrolledOffset += scrollStep;
                int scrollY = mZoomRecyclerView.getScrollY();
                // The scroll amount is getScrollY() plus the step, while only the step is added to
                // scrolledOffset.
                mZoomRecyclerView.scrollBy(0, scrollY + scrollStep);
                handler.removeCallbacks(autoScrollRunnable);
                handler.postDelayed(autoScrollRunnable, 5L);
            } else {
                if (readMode == 2) {
                    // Mode 2 advances with scrollToNextPage; mode 3 goes through
                    // scrollToPreviousPage, whose last branch moves to the next adapter position
                    // in the reversed pager.
                    scrollToNextPage();
                } else {
                    scrollToPreviousPage();
                }
                float max = bsb_auto.getMax();
                float progressFloat = bsb_auto.getProgressFloat();
                handler.removeCallbacks(autoScrollRunnable);
                handler.postDelayed(autoScrollRunnable, (long) (Math.max(max - progressFloat, 0.5F) * 10.0F * 1000.0F));
            }
        }
    }

    /**
     * Drives chapter loading from scroll state and closes every overlay as soon as the user starts
     * dragging.
     */
    public class CustomScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    int readMode = getReadMode();
                    boolean hasMore = hasMoreItems();
                    // With two or fewer items loaded, both neighbours are requested: the previous
                    // chapter unless the current index is 0, and the next unless it is the last
                    // index of the shelf's chapter list.
                    if (chapterAdapter.getItemCount() <= 2) {
                        if (durChapterIndex != 0) {
                            presenter.loadPreviousChapter(comicChapterList);
                            chapterSwitching = true;
                        }
                        if (durChapterIndex != comicShelf.getChapterListSize() - 1) {
                            presenter.openChapter(nextChapterList);
                            chapterSwitching = true;
                        }
                    } else if (hasMore && chapterAdapter != null && layoutManager != null && readMode == 1) {
                        int firstPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        ComicContentImgBean firstItem = chapterAdapter.getItem(firstPosition);
                        ComicContentImgBean lastItem = chapterAdapter.getItem(lastPosition);
                        durChapterIndex = firstItem.getChapterIndex();
                        lastChapterIndex = lastItem.getChapterIndex();
                        chapterSwitching = false;
                        if (!chapterSwitching) {
                            if (lastPosition == chapterAdapter.getItemCount() - 1) {
                                presenter.openChapter(nextChapterList);
                                chapterSwitching = true;
                            }
                            if (firstPosition == 0 && hasMore) {
                                presenter.loadPreviousChapter(comicChapterList);
                                chapterSwitching = true;
                            }
                        }
                    }
                    // Paging modes request the next chapter when the last item is visible and the
                    // previous one when item 0 is visible and hasMoreItems is false.
                    if (readMode == 2 || readMode == 3) {
                        int firstPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        chapterSwitching = false;
                        if (!chapterSwitching) {
                            if (lastPosition == chapterAdapter.getItemCount() - 1) {
                                presenter.openChapter(nextChapterList);
                                chapterSwitching = true;
                            }
                            if (firstPosition == 0 && !hasMore) {
                                presenter.loadPreviousChapter(comicChapterList);
                                chapterSwitching = true;
                            }
                        }
                    }
                }
            } else {
                // A drag closes the chapter sheet, bottom menu, settings dialog and brightness
                // popup, reapplying the bar state after each one that was open.
                if (chapterBottomSheet != null && chapterBottomSheet.isShow()) {
                    chapterBottomSheet.dismiss();
                    updateBarVisibility();
                }
                if (buttomLayout != null && buttomLayout.isShow()) {
                    buttomLayout.setVisibility(View.GONE);
                    updateBarVisibility();
                }
                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.dismiss();
                    updateBarVisibility();
                }
                dismissPopup();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.computeVerticalScrollOffset();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int itemCount = chapterAdapter.getItemCount();
            int readMode = getReadMode();
            int top;
            if (readMode == 1) {
                View childAt = layoutManager.getChildAt(0);
                Objects.requireNonNull(childAt);
                // In roll mode the first child's top edge is the sub-page offset; requireNonNull
                // throws when no child is laid out.
                top = childAt.getTop();
            } else {
                top = 0;
            }
            // A zero horizontal delta in paging mode, such as the call after a layout pass,
            // requests a chapter for whichever end is visible and sets its latch.
            if ((readMode == 2 || readMode == 3) && dx == 0) {
                if (lastPosition == chapterAdapter.getItemCount() - 1) {
                    presenter.openChapter(nextChapterList);
                    loadingNextChapter = true;
                }
                if (firstPosition == 0) {
                    presenter.loadPreviousChapter(comicChapterList);
                    loadingPrevChapter = true;
                }
            }
            // Within the first two items, backward movement of more than 10 px (up in roll mode,
            // left in mode 2, right in mode 3) asks for the previous chapter. Within the last two
            // items, forward movement asks for the next chapter, using the current chapter list.
            if (firstPosition <= 1) {
                if (readMode == 1 && dy < -10 && !loadingPrevChapter) {
                    presenter.loadPreviousChapter(comicChapterList);
                    loadingPrevChapter = true;
                } else if ((readMode == 2 && dx < -10 || readMode == 3 && dx > 10) && !loadingPrevChapter) {
                    presenter.loadPreviousChapter(comicChapterList);
                    loadingPrevChapter = true;
                }
            } else if (lastPosition >= itemCount - 2) {
                if (readMode == 1 && dy > 10 && !loadingNextChapter) {
                    presenter.openChapter(comicChapterList);
                    loadingNextChapter = true;
                } else if ((readMode == 2 && dx > 0 || readMode == 3 && dx < 0) && !loadingNextChapter) {
                    presenter.openChapter(comicChapterList);
                    loadingNextChapter = true;
                }
            }
            // Updates run whenever the list has items, or in roll mode when the first child's top
            // differs from initialPageIndex, and only while firstPosition is a valid adapter
            // index.
            if ((readMode == 1 && top != initialPageIndex || itemCount > 0)
                    && firstPosition >= 0 && firstPosition <= itemCount - 1) {
                ComicContentImgBean firstItem = chapterAdapter.getItem(firstPosition);
                ComicContentImgBean lastItem = chapterAdapter.getItem(lastPosition);
                int previousDurChapterIndex = durChapterIndex;
                durChapterIndex = firstItem.getChapterIndex();
                int previousLastChapterIndex = lastChapterIndex;
                lastChapterIndex = lastItem.getChapterIndex();
                pageIndex = firstItem.getIndexPape();
                maxPageCount = firstItem.getMaxPage();
                mSeekBarScroll.setMax(firstItem.getMaxPage());
                mSeekBarScroll.setProgress(firstItem.getIndexPape());
                int indexPape = firstItem.getIndexPape();
                // In roll mode the stored page is packed with the pixel offset: page 5 with a
                // first-child top of -300 stores packPosition(5, 300), which is 1228805. Paging
                // modes store the plain page index.
                int durChapterPage = readMode == 1 ? packPosition(firstItem.getIndexPape(), top * -1) : indexPape;
                comicShelf.setDurChapterPage(durChapterPage);
                comicShelf.setDurChapter(firstItem.getChapterIndex());
                comicShelf.setDurChapterName(firstItem.getChapterText());
                mHeadTitleRight.setText(String.format("%d/%d",
                        firstItem.getIndexPape(), firstItem.getMaxPage()));
                statusChapterText.setText(firstItem.getChapterText());
                buttomLayout.updateChapterUrl(firstItem.getChapterContentUrl());
                chapterBottomSheet.refresh(durChapterIndex);
                // The current and next chapter lists follow the first and last visible items, so
                // later requests start from what is on screen.
                comicChapterList = comicShelf.getChapterList(durChapterIndex);
                nextChapterList = comicShelf.getChapterList(lastChapterIndex);
                // A latch is released only when the visible chapter index at its end actually
                // changes, meaning the requested neighbour has come into view.
                if (previousDurChapterIndex != durChapterIndex) {
                    loadingPrevChapter = false;
                }
                if (previousLastChapterIndex != lastChapterIndex) {
                    loadingNextChapter = false;
                }
            }
        }
    }
}
