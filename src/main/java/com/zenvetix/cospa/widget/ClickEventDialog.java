/*
 * Shows a full-screen, transparent popup with a one-time guide to the reader's tap zones, laid out
 * for the current read mode. The constructor inflates the layout, lets ButterKnife fill the
 * annotated view fields, and then calls initView. initView sets up the popup, shows the up/down or
 * left/right panel, and wires the dismiss taps. Each read mode has its own preference flag, which
 * the dismiss taps set to false so the guide stays hidden next time. Callers then use show(anchor)
 * and dismiss().
 */
package com.zenvetix.cospa.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.PreferenceHelper;
import android.support.v4.ScreenUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ComicShelfBean;

public class ClickEventDialog {

    /**
     * Root of the overlay: its visibility is set from the stored per-mode flag at the end of
     * initView, and a tap on it closes the guide.
     */
    @BindView(R.id.ll_click_event)
    public RelativeLayout ll_click_event;
    @BindView(R.id.ll_up_down_tips)
    public LinearLayout ll_up_down_tips;
    @BindView(R.id.iv_close_up_down_tips)
    public AppCompatImageView iv_close_up_down_tips;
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
    @BindView(R.id.scroll_mode_event_up_down)
    public LinearLayout scroll_mode_event_up_down;
    @BindView(R.id.scroll_mode_event_left_right)
    public LinearLayout scroll_mode_event_left_right;


    /**
     * Kept so that getReadMode and the click handlers can reach PreferenceHelper after
     * construction.
     */
    private Context mContext;
    private View mView;
    private PopupWindow mPopupWindow;

    /**
     * May be null, in which case getReadMode uses the global preference.
     */
    private ComicShelfBean bookShelfBean;

    public ClickEventDialog(Context mContext, ComicShelfBean bookShelfBean) {
        this.mContext = mContext;
        this.bookShelfBean = bookShelfBean;
        mView = LayoutInflater.from(mContext).inflate(R.layout.activity_click_event_view, null, false);
        // Must run before initView, because initView dereferences the bound fields and would throw
        // a NullPointerException if they were still unset.
        ButterKnife.bind(this, mView);
        initView();

    }

    /**
     * 获取阅读模式
     */
    private int getReadMode() {
        // The starting 1 is always overwritten by one branch. A book mode of null or 0 counts as
        // "not set": for example, getReadMode() returning 0 falls through to the global
        // preference, which yields 1 when nothing was ever stored.
        int readMode = 1;
        //1.数据库有覆盖原先全局的阅读模式
        if ((bookShelfBean != null && bookShelfBean.getReadMode() != null) && bookShelfBean.getReadMode() != 0) {
            readMode = bookShelfBean.getReadMode();
        }
        //2.数据库没有存，或 没有单独设置书籍的阅读模式，默认使用全局
        else {
            readMode = PreferenceHelper.getInstance(mContext).getInt("read_mode_key", 1);
        }
        return readMode;
    }

    /**
     * 隐藏Popwindow
     */
    public void dismiss() {
        // Safe to call before or after the popup is shown; PopupWindow.dismiss does nothing when
        // the popup is not showing.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Called once from the constructor; calling it again would build a second popup and replace
     * the field.
     */
    public void initView() {
        // MATCH_PARENT in both directions makes the overlay cover the whole window, so every tap
        // lands on the guide.
        mPopupWindow = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The alpha-zero color gives the popup a background drawable without tinting the reader
        // underneath.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);

        // Stays true for any read mode other than 1, 2 or 3. In that case no click handlers are
        // attached, and the overlay is shown with the panels' layout-default visibility.
        boolean flage = true;
        switch (getReadMode()) {
            case 1:
                // Mode 1 uses the up/down panel. The default of true means the guide appears until
                // one of the three taps below stores false.
                flage = PreferenceHelper.getInstance(mContext).getBoolean("show_mode_roll_click_tips", true);
                scroll_mode_event_up_down.setVisibility(View.VISIBLE);
                scroll_mode_event_left_right.setVisibility(View.GONE);
                // The overlay root, the close icon and the tip bubble all do the same thing: hide
                // the panel, persist the "already seen" flag, and close the popup.
                ll_click_event.setOnClickListener(v->{
                    scroll_mode_event_up_down.setVisibility(View.GONE);
                    ll_click_event.setVisibility(View.GONE);
                    PreferenceHelper.getInstance(mContext).putBoolean("show_mode_roll_click_tips", false);
                    dismiss();
                });
                iv_close_up_down_tips.setOnClickListener(v->{
                    scroll_mode_event_up_down.setVisibility(View.GONE);
                    ll_click_event.setVisibility(View.GONE);
                    PreferenceHelper.getInstance(mContext).putBoolean("show_mode_roll_click_tips", false);
                    dismiss();
                });
                ll_up_down_tips.setOnClickListener(v->{
                    scroll_mode_event_up_down.setVisibility(View.GONE);
                    ll_click_event.setVisibility(View.GONE);
                    PreferenceHelper.getInstance(mContext).putBoolean("show_mode_roll_click_tips", false);
                    dismiss();
                });
                break;
            case 2:
                // Mode 2 uses the left/right panel with its own flag, so dismissing one mode's
                // guide does not hide the others.
                flage = PreferenceHelper.getInstance(mContext).getBoolean("show_mode_normal_click_tips", true);
                scroll_mode_event_up_down.setVisibility(View.GONE);
                scroll_mode_event_left_right.setVisibility(View.VISIBLE);
                ll_click_event.setOnClickListener(v->{
                    scroll_mode_event_left_right.setVisibility(View.GONE);
                    ll_click_event.setVisibility(View.GONE);
                    PreferenceHelper.getInstance(mContext).putBoolean("show_mode_normal_click_tips", false);
                    dismiss();
                });
                iv_close_left_right_tips.setOnClickListener(v->{
                    scroll_mode_event_left_right.setVisibility(View.GONE);
                    ll_click_event.setVisibility(View.GONE);
                    PreferenceHelper.getInstance(mContext).putBoolean("show_mode_normal_click_tips", false);
                    dismiss();
                });

                ll_left_right_tips.setOnClickListener(v->{
                    scroll_mode_event_left_right.setVisibility(View.GONE);
                    ll_click_event.setVisibility(View.GONE);
                    PreferenceHelper.getInstance(mContext).putBoolean("show_mode_normal_click_tips", false);
                    dismiss();
                });

                // In mode 2 the right zone means "next page" and the left zone means "previous
                // page".
                event_right.setText("下一页");
                event_left.setText("上一页");
                break;

            case 3:
                //与普通阅读模式相同，但左右翻页方向相反
                flage = PreferenceHelper.getInstance(mContext).getBoolean("show_japan_mode_click_tips", true);
                scroll_mode_event_up_down.setVisibility(View.GONE);
                scroll_mode_event_left_right.setVisibility(View.VISIBLE);
                ll_click_event.setOnClickListener(v->{
                    scroll_mode_event_left_right.setVisibility(View.GONE);
                    ll_click_event.setVisibility(View.GONE);
                    PreferenceHelper.getInstance(mContext).putBoolean("show_japan_mode_click_tips", false);
                    dismiss();
                });

                iv_close_left_right_tips.setOnClickListener(v->{
                    scroll_mode_event_left_right.setVisibility(View.GONE);
                    ll_click_event.setVisibility(View.GONE);
                    PreferenceHelper.getInstance(mContext).putBoolean("show_japan_mode_click_tips", false);
                    dismiss();
                });

                ll_left_right_tips.setOnClickListener(v->{
                    scroll_mode_event_left_right.setVisibility(View.GONE);
                    ll_click_event.setVisibility(View.GONE);
                    PreferenceHelper.getInstance(mContext).putBoolean("show_japan_mode_click_tips", false);
                    dismiss();
                });
                // The labels are swapped relative to mode 2: the right zone turns to the previous
                // page and the left zone to the next.
                event_right.setText("上一页");
                event_left.setText("下一页");
                break;
        }
        // When the flag is false the overlay is GONE, but the popup window itself is still created
        // and can still be shown.
        if (flage) {
            ll_click_event.setVisibility(View.VISIBLE);
        } else {
            ll_click_event.setVisibility(View.GONE);
        }


    }


    /**
     * Display is delegated to ScreenUtils.showPopupAsDropDown with the given anchor. The null
     * check only matters if initView has not run.
     */
    public void show(View anchor) {
        if (mPopupWindow != null) {
            ScreenUtils.showPopupAsDropDown(mPopupWindow, anchor);
        }
    }

}
