/*
 * Looks up each view of LocalCompressActivity's layout by id and stores it in the matching public
 * field of the activity, then clears those fields again on unbind. The constructor does all
 * lookups at once, so it must run after the activity's content view is set, and every id must be
 * present with the expected type or construction fails. unbind may be called only once per
 * binding; the target reference is the marker of whether bindings are still live.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.BatteryView;
import com.zenvetix.cospa.widget.view.ButtomMenuLayout;
import com.zenvetix.cospa.widget.view.RecyclerViewPager;
import com.zenvetix.cospa.widget.view.ReverseSeekBar;
import com.zenvetix.cospa.widget.view.ZoomableRecyclerView;
import com.xw.repo.BubbleSeekBar;

/**
 * Binds LocalCompressActivity's views (the same layout as LocalPreviewActivity's) to its fields.
 */
public class LocalCompressActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a second
   * call.
   */
  private LocalCompressActivity target;

  @UiThread
  public LocalCompressActivity_ViewBinding(LocalCompressActivity target) {
    // Uses the window's decor view as the lookup root, so ids are searched across the whole window
    // rather than one sub-tree; the activity's layout must already be inflated at this point.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalCompressActivity_ViewBinding(LocalCompressActivity target, View source) {
    // Stored before any lookup so unbind can later reach the same activity.
    this.target = target;

    // Each findRequiredViewAsType call fails with an exception when the id is absent or the view
    // is not of the given class; the quoted field description is what appears in that error
    // message, so it names the field to check in the layout.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    // Status-bar views: the bar container, the chapter, time and battery texts, and the battery
    // widget.
    target.comic_status_bar = Utils.findRequiredViewAsType(source, R.id.comic_status_bar, "field 'comic_status_bar'", LinearLayout.class);
    target.statusChapterText = Utils.findRequiredViewAsType(source, R.id.status_chapter_text, "field 'statusChapterText'", TextView.class);
    target.statusTimeText = Utils.findRequiredViewAsType(source, R.id.status_time_text, "field 'statusTimeText'", TextView.class);
    target.statusBatteryText = Utils.findRequiredViewAsType(source, R.id.status_battery_text, "field 'statusBatteryText'", TextView.class);
    target.batteryView = Utils.findRequiredViewAsType(source, R.id.status_battery_view, "field 'batteryView'", BatteryView.class);
    target.mHeadTitleRight = Utils.findRequiredViewAsType(source, R.id.g_headtitle_right, "field 'mHeadTitleRight'", TextView.class);
    // The two reading surfaces, a zoomable recycler view and a recycler view pager, are both bound
    // here; nothing in this class chooses between them.
    target.mZoomRecyclerView = Utils.findRequiredViewAsType(source, R.id.mZoomRecyclerView, "field 'mZoomRecyclerView'", ZoomableRecyclerView.class);
    target.mRecyclerViewPager = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewPager, "field 'mRecyclerViewPager'", RecyclerViewPager.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", RelativeLayout.class);
    // Loading indicator with its root, followed by the error container with its message text and
    // retry text.
    target.mIndicatorRoot = Utils.findRequiredViewAsType(source, R.id.mIndicatorRoot, "field 'mIndicatorRoot'", RelativeLayout.class);
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.mIndicatorView, "field 'mIndicatorView'", AVLoadingIndicatorView.class);
    target.error_view = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'error_view'", RelativeLayout.class);
    target.tvErrorView = Utils.findRequiredViewAsType(source, R.id.error_view_tv, "field 'tvErrorView'", TextView.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tvRetry'", TextView.class);
    // Bottom-menu texts and containers, including the auto-play controls and the bubble seek bar
    // with its surrounding layouts.
    target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
    target.tvAutoPlay = Utils.findRequiredViewAsType(source, R.id.tv_auto_play, "field 'tvAutoPlay'", TextView.class);
    target.tvBrightness = Utils.findRequiredViewAsType(source, R.id.tv_brightness, "field 'tvBrightness'", TextView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.mButtomMenu = Utils.findRequiredViewAsType(source, R.id.mButtomMenu, "field 'mButtomMenu'", LinearLayout.class);
    target.buttomLayout = Utils.findRequiredViewAsType(source, R.id.buttomLayout, "field 'buttomLayout'", ButtomMenuLayout.class);
    target.ivAutoPlay = Utils.findRequiredViewAsType(source, R.id.iv_auto_play, "field 'ivAutoPlay'", ImageView.class);
    target.autoPlayLayout = Utils.findRequiredViewAsType(source, R.id.auto_play_layout, "field 'autoPlayLayout'", LinearLayout.class);
    target.bsb_auto = Utils.findRequiredViewAsType(source, R.id.bsb_auto, "field 'bsb_auto'", BubbleSeekBar.class);
    target.ll_auto = Utils.findRequiredViewAsType(source, R.id.ll_auto, "field 'll_auto'", LinearLayout.class);
    target.ll_seek_progress = Utils.findRequiredViewAsType(source, R.id.ll_seek_progress, "field 'll_seek_progress'", LinearLayout.class);
    // Previous and next chapter texts and the reverse seek bar that sit in the seek-progress row.
    target.preChapter = Utils.findRequiredViewAsType(source, R.id.preChapter, "field 'preChapter'", TextView.class);
    target.nextChapter = Utils.findRequiredViewAsType(source, R.id.nextChapter, "field 'nextChapter'", TextView.class);
    target.mSeekBarScroll = Utils.findRequiredViewAsType(source, R.id.mSeekBarScroll, "field 'mSeekBarScroll'", ReverseSeekBar.class);
    // findRequiredView does no class check, so this field receives the view as a plain View of
    // whatever type the layout declares.
    target.v_brightness = Utils.findRequiredView(source, R.id.v_brightness, "field 'v_brightness'");
    // Click-area overlay: the outer container, the two tip panels with their close icons, the six
    // zone buttons and the containers for the up-down and left-right modes.
    target.ll_click_event = Utils.findRequiredViewAsType(source, R.id.ll_click_event, "field 'll_click_event'", LinearLayout.class);
    target.ll_up_down_tips = Utils.findRequiredViewAsType(source, R.id.ll_up_down_tips, "field 'll_up_down_tips'", LinearLayout.class);
    target.iv_close_up_down_tips = Utils.findRequiredViewAsType(source, R.id.iv_close_up_down_tips, "field 'iv_close_up_down_tips'", AppCompatImageView.class);
    target.ll_left_right_tips = Utils.findRequiredViewAsType(source, R.id.ll_left_right_tips, "field 'll_left_right_tips'", LinearLayout.class);
    target.iv_close_left_right_tips = Utils.findRequiredViewAsType(source, R.id.iv_close_left_right_tips, "field 'iv_close_left_right_tips'", AppCompatImageView.class);
    target.event_top = Utils.findRequiredViewAsType(source, R.id.event_top, "field 'event_top'", Button.class);
    target.event_bottom = Utils.findRequiredViewAsType(source, R.id.event_bottom, "field 'event_bottom'", Button.class);
    target.event_up_down_middle = Utils.findRequiredViewAsType(source, R.id.event_up_down_middle, "field 'event_up_down_middle'", Button.class);
    target.event_left = Utils.findRequiredViewAsType(source, R.id.event_left, "field 'event_left'", Button.class);
    target.event_middle = Utils.findRequiredViewAsType(source, R.id.event_middle, "field 'event_middle'", Button.class);
    target.event_right = Utils.findRequiredViewAsType(source, R.id.event_right, "field 'event_right'", Button.class);
    target.scroll_mode_event_up_down = Utils.findRequiredViewAsType(source, R.id.scroll_mode_event_up_down, "field 'scroll_mode_event_up_down'", LinearLayout.class);
    target.scroll_mode_event_left_right = Utils.findRequiredViewAsType(source, R.id.scroll_mode_event_left_right, "field 'scroll_mode_event_left_right'", LinearLayout.class);
    target.ll_left_right_content = Utils.findRequiredViewAsType(source, R.id.ll_left_right_content, "field 'll_left_right_content'", LinearLayout.class);
    target.ll_up_down_content = Utils.findRequiredViewAsType(source, R.id.ll_up_down_content, "field 'll_up_down_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalCompressActivity target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding holds no reference to the activity once unbind
    // returns, even if a later line were to throw.
    this.target = null;

    // Every field set in the constructor is nulled in the same order, so the activity keeps no
    // view references after unbind; each field added to the constructor needs a matching line
    // here.
    target.rootView = null;
    target.comic_status_bar = null;
    target.statusChapterText = null;
    target.statusTimeText = null;
    target.statusBatteryText = null;
    target.batteryView = null;
    target.mHeadTitleRight = null;
    target.mZoomRecyclerView = null;
    target.mRecyclerViewPager = null;
    target.contentView = null;
    target.mIndicatorRoot = null;
    target.mIndicatorView = null;
    target.error_view = null;
    target.tvErrorView = null;
    target.tvRetry = null;
    target.tvCatalog = null;
    target.tvAutoPlay = null;
    target.tvBrightness = null;
    target.tvSetting = null;
    target.mButtomMenu = null;
    target.buttomLayout = null;
    target.ivAutoPlay = null;
    target.autoPlayLayout = null;
    target.bsb_auto = null;
    target.ll_auto = null;
    target.ll_seek_progress = null;
    target.preChapter = null;
    target.nextChapter = null;
    target.mSeekBarScroll = null;
    target.v_brightness = null;
    target.ll_click_event = null;
    target.ll_up_down_tips = null;
    target.iv_close_up_down_tips = null;
    target.ll_left_right_tips = null;
    target.iv_close_left_right_tips = null;
    target.event_top = null;
    target.event_bottom = null;
    target.event_up_down_middle = null;
    target.event_left = null;
    target.event_middle = null;
    target.event_right = null;
    target.scroll_mode_event_up_down = null;
    target.scroll_mode_event_left_right = null;
    target.ll_left_right_content = null;
    target.ll_up_down_content = null;
  }
}
