/*
 * A popup for the comic reader that controls brightness, keep-screen-on, eye-care mode and
 * background colour. The constructor inflates the layout and calls initView, which restores each
 * control from PreferenceHelper and wires this window as the handler for toggles, the background
 * row and the seek bar. Changes are written to preferences and forwarded to the
 * onBrightnessSettingListener set by the host. Keep-screen-on is the exception and is applied
 * directly through ScreenUtils. The context must be a BaseActivity, since the constructor casts
 * it.
 */
package com.zenvetix.cospa.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.PreferenceHelper;
import android.support.v4.ScreenUtils;
import android.support.v4.StringHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：屏幕亮度设置窗
 */
public class BrightnessSettingWindow extends PopupWindow implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, BubbleSeekBar.OnProgressChangedListener {
    public
    BubbleSeekBar bsb_brightness;
    public
    TextView tv_comic_bg;
    public
    Switch switchKeepScreen;
    public
    Switch switchEyecareMode;
    public
    LinearLayout ll_comic_bg;
    private Context context;
    private BaseActivity activity;
    private onBrightnessSettingListener listener;
    /**
     * Colour resource ids in the same order as the dialog labels in onClick, so a tapped index
     * maps straight to its resource id.
     */
    private List<Integer> colorMap = new ArrayList<>();

    public BrightnessSettingWindow(Context context) {
        // Full width, with the height wrapping the content.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        activity = (BaseActivity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.brightness_setting_window__view, null, false);
        setContentView(rootView);
        // An empty ColorDrawable gives the window a backdrop. Together with setOutsideTouchable,
        // this lets taps outside dismiss the popup.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.share_animation);
        update();
        // Runs after setContentView so that findViewById can resolve the views.
        initView(rootView);

    }


    /**
     * 初始化View
     */
    public void initView(View rootView) {
        // Order gray, black, white matches the colors array, whose default index 1 is black.
        colorMap.add(R.color.gray);
        colorMap.add(R.color.common_black_color);
        colorMap.add(R.color.white);
        bsb_brightness = rootView.findViewById(R.id.bsb_brightness);
        ll_comic_bg = rootView.findViewById(R.id.ll_comic_bg);
        tv_comic_bg = rootView.findViewById(R.id.tv_comic_bg);
        switchEyecareMode = rootView.findViewById(R.id.switch_eyecare_mode);
        switchKeepScreen = rootView.findViewById(R.id.switch_keep_screen);
        // Attached before the saved progress is restored. Any resulting onProgressChanged call
        // does nothing yet, because no listener can be set while the constructor is running.
        bsb_brightness.setOnProgressChangedListener(this);
        String value = PreferenceHelper.getInstance(activity).getString("read_comic_brightness_key", "0");
        // Both the default "0" and a stored "0" leave the seek bar at its layout default. Other
        // values are the float text written by onProgressChanged.
        if (!TextUtils.isEmpty(value) && !"0".equals(value)) {
            // 结束之前的数值
            bsb_brightness.setProgress(Float.parseFloat(value));
        }
        // The checked state is restored before the listener is attached, so restoring it neither
        // rewrites the preference nor calls ScreenUtils.
        switchKeepScreen.setChecked(PreferenceHelper.getInstance(context).
                getBoolean("read_keep_screen_on", false));
        switchKeepScreen.setOnCheckedChangeListener(this);
        // Attached before setChecked, so a restored true fires onCheckedChanged. That only writes
        // the same value back, since the listener is still null.
        switchEyecareMode.setOnCheckedChangeListener(this);
        boolean eyeCareModeKey = PreferenceHelper.getInstance(context).
                getBoolean("switch_eyecare_mode_key",false);
        switchEyecareMode.setChecked(eyeCareModeKey);
        ll_comic_bg.setOnClickListener(this);
        String comicBackgroundColorText = PreferenceHelper.getInstance(context).
                getString("comic_background_color_text", "");
        // A blank stored label falls back to black, the same choice as index 1 in onClick.
        if (!StringHelper.isBlank(comicBackgroundColorText)) {
            tv_comic_bg.setText(comicBackgroundColorText);
        } else {
            tv_comic_bg.setText("黑色");
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.switch_eyecare_mode:
                // Saved even when no listener is set, unlike brightness and background.
                PreferenceHelper.getInstance(context).putBoolean("switch_eyecare_mode_key", b);
                if (null != listener) {
                    listener.onSwitchEyeCareMode(b);
                }

                break;
            case R.id.switch_keep_screen:
                PreferenceHelper.getInstance(context).putBoolean("read_keep_screen_on", b);
                // Called after the preference write, and given only the activity, not the new
                // value.
                ScreenUtils.applyKeepScreenOn(activity);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comic_bg:
                QMUIDialog.CheckableDialogBuilder dialog = new QMUIDialog.CheckableDialogBuilder(context);
                dialog.setTitle("设置背景颜色");
                final String[] colors = {"灰色", "黑色", "白色"};
                String text = PreferenceHelper.getInstance(context).
                        getString("comic_background_color_text", "");
                // Index 1 is the fallback when the stored label matches none. For example, an
                // empty string gives 1, and the third label gives 2.
                int index = 1;
                // 检索
                for (int i = 0; i < colors.length; i++) {
                    String color = colors[i];
                    if (color.equals(text)) {
                        index = i;
                    }
                }
                // 应用选择
                dialog.setCheckedIndex(index);
                dialog.addItems(colors, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 选择指定的颜色Map key
                        Integer integer = colorMap.get(which);
                        // Without a listener, the choice is neither saved nor shown, and the
                        // dialog just closes.
                        if (null != listener) {
                            PreferenceHelper.getInstance(context).
                                    putString("comic_background_color_text", colors[which]);
                            // Stores the colour resource id, not a resolved colour value.
                            PreferenceHelper.getInstance(context).putInt("comic_background_color", integer);
                            listener.onComicBackgroundColor(integer);
                            tv_comic_bg.setText(colors[which]);
                        }
                        dialog.dismiss();
                    }
                });
                // A new dialog is built on every click of the background row.
                dialog.create().show();
                break;
        }
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat,
                                  boolean fromUser) {
        switch (bubbleSeekBar.getId()) {
            case R.id.bsb_brightness:
                if (null != listener) {
                    // Saved as float text so that initView can parse it back. Like the background
                    // choice, it is saved only while a listener is set.
                    PreferenceHelper.getInstance(activity).putString("read_comic_brightness_key", progressFloat + "");
                    // Sends the inverse of progress, so 0.3 becomes 0.7. Higher progress gives a
                    // lower value.
                    listener.onWindowBrightness(1 - progressFloat);
                }
                break;
        }
    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress,
                                     float progressFloat, boolean fromUser) {

    }


    /**
     * Until this is called, brightness and background changes are neither saved nor applied.
     */
    public void setOnBrightnessSettingListener(onBrightnessSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to apply each setting as the user changes it.
     */
    public interface onBrightnessSettingListener {
        /**
         * 窗口亮度
         *
         * @param windowBrightness
         */
        void onWindowBrightness(float windowBrightness);

        /**
         * 护眼模式
         *
         * @param isOpen
         */
        void onSwitchEyeCareMode(boolean isOpen);

        /**
         * 漫画背景
         * @param color
         */
        void onComicBackgroundColor(Integer color);
    }


}
