/*
 * Builds the reader's bottom-sheet settings menu and routes each setting change either into saved
 * preferences, into the host's callback listener, or both. The constructor inflates the layout,
 * sets every switch from its stored preference and attaches this object as the listener, then
 * wraps the view in a half-height BottomSheetDialog. Switch toggles arrive in onCheckedChanged and
 * row taps in onClick, and both dispatch on the view id. Callbacks are skipped while no listener
 * is set, so the host must call setOnCallbackListener before the user interacts. show and dismiss
 * pair the ImmersionBar setup with its release.
 */
package com.zenvetix.cospa.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.support.v4.PreferenceHelper;
import android.support.v4.StringHelper;
import android.support.v4.ScreenUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicShelfBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as both the checked-change and the click listener for every control in the
 * sheet, so adding a control means adding a case to the matching switch below.
 */
public class MenuSettingDialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Context mContext;
    private BaseActivity mActivity;
    private BottomSheetDialog dialog;
    private View mView; //菜单布局
    public Switch switchKeepScreen; //保持屏幕常亮
    public Switch switchScreen; //是否切屏
    public LinearLayout reader_paging_layout;
    public Switch switchReaderPaging; //点击翻页
    public LinearLayout paging_reverse_layout;
    public Switch switchPagingReverse;  //反转翻页
    public Switch switchWhiteEdge;  //显示页面间隔
    public Switch switchVolumeKeyPaging; //音量键翻页
    public Switch switchNavigationBar;
    public Switch switchComicStatus; //显示页码信息
    public Switch switchStatusBar; //显示状态栏
    public Switch switchLongClickMenu; //是否长按菜单
    public LinearLayout switch_navigation_bar_layout;
    public Switch switchEyecareMode; //护眼模式
    public LinearLayout ll_comic_bg; //背景颜色
    public TextView tv_comic_bg;

    public LinearLayout readModeNormal, readModeRoll, readModeJapan, longClickMenuView, ll_click_event_position;
    /**
     * Resource ids indexed in the same order as the labels in the background picker: 0 gray, 1
     * black, 2 white.
     */
    private List<Integer> colorMap = new ArrayList<>();

    /**
     * Implemented by the reader screen to apply a change immediately; several methods carry no
     * value because the dialog has already written the new state to preferences before calling
     * them.
     */
    public interface onCallbackListener {
        void onComicBackgroundColor(Integer colorRes);

        void onSwitchEyeCareMode(boolean isChecked);

        void onShowComicState();

        void onSwitchStatusBar();

        void onSwitchNavigationBar();

        void onClickEventPosition();

        void onSwitchPagingReverse(boolean isChecked);

        void onSwitchWhiteEdge(boolean isChecked);

        void onSwitchReaderPaging(boolean isChecked);

        void onReadMode(int mode);
    }

    private onCallbackListener onCallbackListener;
    /**
     * Per-comic settings; its read mode, when present and non-zero, takes precedence over the
     * global preference in getReadMode.
     */
    private ComicShelfBean bookShelfBean;


    public MenuSettingDialog(@NonNull Context context) {
        this.mContext = context;
        // The context must be a BaseActivity, because it is needed for orientation changes,
        // ImmersionBar and the keep-screen-on helper; any other context fails this cast.
        mActivity = (BaseActivity) context;
        // initView must run first because initData hands mView to the dialog and then reads its
        // parent.
        initView();
        initData();
    }

    /**
     * For example, a comic with read mode 3 returns 3, while a comic with mode 0 or null, or no
     * comic at all, returns the saved "read_mode_key", or 1 if that was never saved.
     */
    private int getReadMode() {
        if (bookShelfBean == null || bookShelfBean.getReadMode() == null || bookShelfBean.getReadMode() == 0)
            return PreferenceHelper.getInstance(mContext).getInt("read_mode_key", 1);
        return bookShelfBean.getReadMode();
    }

    private void initData() {
        dialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
        dialog.setContentView(mView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // setContentView has placed mView inside the sheet's container, so its parent is the view
        // that carries the BottomSheetBehavior.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) mView.getParent());
        // The sheet first opens at half the physical screen height, e.g. 1200 px on a 2400 px
        // display.
        behavior.setPeekHeight((int) (ScreenUtils.getRealScreenHeightFromDisplay() * 0.5));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setWindowAnimations(R.style.share_animation);
        // The insertion order here must stay aligned with the label array in onClick, since a
        // picker position indexes both.
        colorMap.add(R.color.gray);
        colorMap.add(R.color.common_black_color);
        colorMap.add(R.color.white);
    }


    /**
     * The ImmersionBar bound in show is destroyed only when the sheet was actually open, so
     * calling this twice is harmless.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            ImmersionBar.destroy(mActivity, dialog);
        }
    }

    /**
     * Passing true hides the long-press-menu row and false shows it again.
     */
    public void hideLongClickMenu(boolean isVolumeKey) {
        if (isVolumeKey) {
            longClickMenuView.setVisibility(View.GONE);
        } else {
            longClickMenuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tap-to-page and reverse-paging rows only apply to mode 1, the mode chosen by the roll
     * button. Call this after setComicShelf so that a per-comic mode is taken into account.
     */
    public void initClickTips() {
        if (getReadMode() == 1) {
            reader_paging_layout.setVisibility(View.VISIBLE);
            paging_reverse_layout.setVisibility(View.VISIBLE);
        } else {
            reader_paging_layout.setVisibility(View.GONE);
            paging_reverse_layout.setVisibility(View.GONE);
        }
    }

    public void initView() {
        // Inflated without a parent so that the sheet container supplies the layout params later.
        mView = LayoutInflater.from(mContext).inflate(R.layout.comic_setting_menu_view, null, false);
        longClickMenuView = mView.findViewById(R.id.switch_long_click_menu_layout);
        readModeNormal = mView.findViewById(R.id.read_mode_normal);
        readModeRoll = mView.findViewById(R.id.read_mode_roll);
        readModeJapan = mView.findViewById(R.id.read_mode_japan);
        reader_paging_layout = mView.findViewById(R.id.reader_paging_layout);
        switchReaderPaging = mView.findViewById(R.id.switch_reader_paging);
        paging_reverse_layout = mView.findViewById(R.id.paging_reverse_layout);
        switchPagingReverse = mView.findViewById(R.id.switch_paging_reverse);
        switchWhiteEdge = mView.findViewById(R.id.switch_white_edge);
        ll_comic_bg = mView.findViewById(R.id.ll_comic_bg);
        tv_comic_bg = mView.findViewById(R.id.tv_comic_bg);
        switchEyecareMode = mView.findViewById(R.id.switch_eyecare_mode);
        switchKeepScreen = mView.findViewById(R.id.switch_keep_screen);
        switchScreen = mView.findViewById(R.id.switch_screen);
        switchVolumeKeyPaging = mView.findViewById(R.id.switch_volume_key_paging);
        switchStatusBar = mView.findViewById(R.id.switch_status_bar);
        switchNavigationBar = mView.findViewById(R.id.switch_navigation_bar);
        switch_navigation_bar_layout = mView.findViewById(R.id.switch_navigation_bar_layout);
        switchComicStatus = mView.findViewById(R.id.switch_comic_status);
        switchLongClickMenu = mView.findViewById(R.id.switch_long_click_menu);
        ll_click_event_position = mView.findViewById(R.id.ll_click_event_position);

        //保持屏幕常亮
        switchKeepScreen.setChecked(PreferenceHelper.getInstance(mContext).getBoolean("read_keep_screen_on", false));
        // Here the state is set before the listener is attached, so restoring the saved value does
        // not trigger the handler.
        switchKeepScreen.setOnCheckedChangeListener(this);
        //是否横屏竖屏
        switchScreen.setChecked(PreferenceHelper.getInstance(mContext).getBoolean("read_switc_screen_key", false));
        switchScreen.setOnCheckedChangeListener(this);
        //点击翻页
        switchReaderPaging.setOnCheckedChangeListener(this);
        switchReaderPaging.setChecked(PreferenceHelper.getInstance(mContext).getBoolean("pref_reader_paging", false));
        //反转翻页
        switchPagingReverse.setOnCheckedChangeListener(this);
        switchPagingReverse.setChecked(PreferenceHelper.getInstance(mContext).getBoolean("pref_reader_paging_reverse", false));
        //白边开关
        switchWhiteEdge.setOnCheckedChangeListener(this);
        switchWhiteEdge.setChecked(PreferenceHelper.getInstance(mContext).getBoolean("pref_reader_white_edge", false));
        //音量键翻页
        switchVolumeKeyPaging.setOnCheckedChangeListener(this);
        switchVolumeKeyPaging.setChecked(PreferenceHelper.getInstance(mContext).getBoolean("scroll_mode_volume_key", false));
        //显示系统状态栏
        switchStatusBar.setOnCheckedChangeListener(this);
        switchStatusBar.setChecked(PreferenceHelper.getInstance(mContext).getBoolean("show_status_bar_key", false));
        // The hide-navigation-bar row is only offered on devices that actually have a navigation
        // bar.
        if (ImmersionBar.hasNavigationBar(mActivity)) {
            switch_navigation_bar_layout.setVisibility(View.VISIBLE);
        } else {
            switch_navigation_bar_layout.setVisibility(View.GONE);
        }
        //隐藏系统导航栏
        switchNavigationBar.setOnCheckedChangeListener(this);
        boolean hideNavigationBar = PreferenceHelper.getInstance(mContext).getBoolean("hide_navigation_bar_key", false);
        switchNavigationBar.setChecked(hideNavigationBar);

        //显示页码信息
        boolean hideComicStatus = PreferenceHelper.getInstance(mContext).getBoolean("hide_comic_status_key", false);
        switchComicStatus.setOnCheckedChangeListener(this);
        switchComicStatus.setChecked(hideComicStatus);

        //是否关闭长按菜单
        switchLongClickMenu.setOnCheckedChangeListener(this);
        boolean menu = PreferenceHelper.getInstance(mContext).getBoolean("close_long_click_menu_key", false);
        switchLongClickMenu.setChecked(menu);

        //护眼模式
        switchEyecareMode.setOnCheckedChangeListener(this);
        boolean switChEyecareMode = PreferenceHelper.getInstance(mContext).getBoolean("switch_eyecare_mode_key", false);
        switchEyecareMode.setChecked(switChEyecareMode);

        readModeNormal.setOnClickListener(this);
        readModeRoll.setOnClickListener(this);
        readModeJapan.setOnClickListener(this);
        ll_comic_bg.setOnClickListener(this);
        ll_click_event_position.setOnClickListener(this);

        String background_text = PreferenceHelper.getInstance(mContext).getString("comic_background_color_text", "");
        if (!StringHelper.isBlank(background_text)) {
            tv_comic_bg.setText(background_text);
        } else {
            // This fallback label matches the picker's default selection at index 1.
            tv_comic_bg.setText("黑色");
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_keep_screen:
                PreferenceHelper.getInstance(mContext).putBoolean("read_keep_screen_on", isChecked);
                // The new value is stored before the helper is invoked on the activity.
                ScreenUtils.applyKeepScreenOn(mActivity);
                break;
            case R.id.switch_screen:
                PreferenceHelper.getInstance(mContext).putBoolean("read_switc_screen_key", isChecked);
                // The sheet is closed before the orientation request, because the activity may be
                // recreated by the rotation while the sheet and its ImmersionBar are still
                // attached.
                dismiss();
                if (isChecked) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // These three cases only forward the new state; unlike the other switches, nothing is
            // stored here, so persisting is left to the listener.
            case R.id.switch_reader_paging:
                if (onCallbackListener != null) {
                    onCallbackListener.onSwitchReaderPaging(isChecked);
                }
                break;
            case R.id.switch_paging_reverse:
                if (onCallbackListener != null) {
                    onCallbackListener.onSwitchPagingReverse(isChecked);
                }
                break;
            case R.id.switch_white_edge:
                if (onCallbackListener != null) {
                    onCallbackListener.onSwitchWhiteEdge(isChecked);
                }
                break;
            // The volume-key and long-press settings are only stored, with no callback, so they
            // take effect wherever the reader next reads them.
            case R.id.switch_volume_key_paging:
                PreferenceHelper.getInstance(mContext).putBoolean("scroll_mode_volume_key", isChecked);
                break;
            case R.id.switch_status_bar:
                PreferenceHelper.getInstance(mContext).putBoolean("show_status_bar_key", isChecked);
                if (onCallbackListener != null) {
                    onCallbackListener.onSwitchStatusBar();
                }
                break;
            case R.id.switch_navigation_bar:
                PreferenceHelper.getInstance(mContext).putBoolean("hide_navigation_bar_key", isChecked);
                if (onCallbackListener != null) {
                    onCallbackListener.onSwitchNavigationBar();
                }
                break;
            case R.id.switch_comic_status:
                PreferenceHelper.getInstance(mContext).putBoolean("hide_comic_status_key", isChecked);
                if (onCallbackListener != null) {
                    onCallbackListener.onShowComicState();
                }
                break;
            case R.id.switch_long_click_menu:
                PreferenceHelper.getInstance(mContext).putBoolean("close_long_click_menu_key", isChecked);
                break;
            case R.id.switch_eyecare_mode:
                PreferenceHelper.getInstance(mContext).putBoolean("switch_eyecare_mode_key", isChecked);
                if (onCallbackListener != null) {
                    onCallbackListener.onSwitchEyeCareMode(isChecked);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Mode numbers sent to the listener: normal is 2, roll is 1 and Japanese is 3, the same
        // values used by updateReadModeColor and initClickTips. Nothing is stored or
        // re-highlighted here.
        switch (view.getId()) {
            case R.id.read_mode_normal:
                if (onCallbackListener != null) {
                    onCallbackListener.onReadMode(2);
                }
                break;
            case R.id.read_mode_roll:
                if (onCallbackListener != null) {
                    onCallbackListener.onReadMode(1);
                }
                break;
            case R.id.read_mode_japan:
                if (onCallbackListener != null) {
                    onCallbackListener.onReadMode(3);
                }
                break;
            case R.id.ll_comic_bg:
                QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(mContext);
                builder.setTitle("设置背景颜色");
                final String[] colors = {"灰色", "黑色", "白色"};
                String background_text = PreferenceHelper.getInstance(mContext).getString("comic_background_color_text", "");
                // defaults to black when no color text was saved
                int defCheckedItem = 1;
                // This matches the saved label against the choices. For example, a saved "白色"
                // selects index 2, while an empty or unknown label keeps index 1.
                for (int i = 0; i < colors.length; i++) {
                    if (colors[i].equals(background_text)) {
                        defCheckedItem = i;
                        break;
                    }
                }
                builder.setCheckedIndex(defCheckedItem);
                builder.addItems(colors, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // The position from the picker indexes colorMap, so the value stored under
                        // "comic_background_color" is a color resource id, not an ARGB value.
                        Integer color = colorMap.get(position);
                        // Without a listener the choice is discarded: nothing is saved and the
                        // label is not updated, but the picker still closes.
                        if (onCallbackListener != null) {
                            PreferenceHelper.getInstance(mContext).putString("comic_background_color_text", colors[position]);
                            PreferenceHelper.getInstance(mContext).putInt("comic_background_color", color);
                            onCallbackListener.onComicBackgroundColor(color);
                            tv_comic_bg.setText(colors[position]);
                        }
                        // This parameter shadows the sheet field, so only the color picker is
                        // dismissed and the settings sheet stays open.
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.ll_click_event_position:
                if (onCallbackListener != null) {
                    // The sheet closes before the host is notified, and only when a listener
                    // exists; otherwise the tap does nothing.
                    dismiss();
                    onCallbackListener.onClickEventPosition();
                }
                break;
        }
    }

    public void show() {
        // The guard stops a second show from initialising ImmersionBar again on an already visible
        // sheet.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            ImmersionBar.with(mActivity, dialog)
                    .init();
        }
    }

    /**
     * Only stores the comic and refreshes nothing; initClickTips must be called afterwards for its
     * read mode to change which rows are visible.
     */
    public void setComicShelf(ComicShelfBean bookShelfBean) {
        this.bookShelfBean = bookShelfBean;
    }

    public void setOnCallbackListener(onCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;
    }

    /**
     * The selected mode's button gets the blue background and the others white. Any value other
     * than 2 or 3, including 1 or 0, highlights the roll button.
     */
    public void updateReadModeColor(int readMode) {
        if (readMode == 2) {
            readModeNormal.setBackground(ContextCompat.getDrawable(mContext, R.drawable.blue_round_rectangle_shape));
            readModeRoll.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_round_rectangle_shape));
            readModeJapan.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_round_rectangle_shape));
        } else if (readMode == 3) {
            readModeNormal.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_round_rectangle_shape));
            readModeRoll.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_round_rectangle_shape));
            readModeJapan.setBackground(ContextCompat.getDrawable(mContext, R.drawable.blue_round_rectangle_shape));
        } else {
            readModeNormal.setBackground(ContextCompat.getDrawable(mContext,R.drawable.white_round_rectangle_shape));
            readModeRoll.setBackground(ContextCompat.getDrawable(mContext,R.drawable.blue_round_rectangle_shape));
            readModeJapan.setBackground(ContextCompat.getDrawable(mContext,R.drawable.white_round_rectangle_shape));
        }
    }
}
