/*
 * Shows a bottom-sheet dialog that splits the child list of one FindParentVo into two channelView
 * plates, "我的分类" and "推荐分类", and keeps the sheet fully expanded. onCreate sets the order: it
 * inflates the layout, binds channelView, then setupWindow attaches the bottom-sheet behaviour and
 * initData fills the plates. show() then stretches the sheet container to fill the screen. The
 * field parentVo is set only by the two-argument constructor, and initData reads it.
 */
package com.zenvetix.cospa.fragment;

import android.content.Context;
import android.os.Bundle;
import com.cheng.channel.Channel;
import android.support.v4.ScreenUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cheng.channel.ChannelView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.vo.FindChildVo;
import com.zenvetix.cospa.vo.FindParentVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类管理
 */
public class ComicChannelDialog extends BottomSheetDialog implements ChannelView.OnChannelListener{

    @BindView(R.id.channelView)
    public ChannelView channelView;
    private Context context;
    private View rootView;
    private BaseActivity activity;
    private BottomSheetBehavior behavior;    //底部弹框辅助类
    private FindParentVo parentVo;
    /**
     * initData fills these two lists from the child list: indices 0–9 go to myChannels and every
     * later index goes to recommendedChannels.
     */
    private List<Channel> myChannels = new ArrayList<>();
    private List<Channel> recommendedChannels = new ArrayList<>();

    /**
     * The context is cast to BaseActivity, so any other Context throws ClassCastException here;
     * parentVo must be set before onCreate, because initData reads it.
     */
    public ComicChannelDialog(@NonNull Context context,FindParentVo parentVo) {
        super(context);
        this.context=context;
        activity = (BaseActivity) context;
        this.parentVo=parentVo;
    }

    public ComicChannelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must run after ButterKnife.bind in onCreate, because BottomSheetBehavior.from needs the
     * bound channelView; from throws IllegalArgumentException if that view's layout params carry
     * no BottomSheetBehavior.
     */
    private void setupWindow() {

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);    //添加动画
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window height and the peek height below are both the full screen height, so a
        // collapsed sheet still covers the screen.
        params.height= ScreenUtils.getScreenHeight(context);
        window.setAttributes(params);

        behavior = BottomSheetBehavior.from(channelView);

        //设置折叠时的高度为屏幕高度
        behavior.setPeekHeight(ScreenUtils.getScreenHeight(context));

        //设置弹出时展开
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When a drag starts, the state is pushed back to expanded, so the user cannot
                // pull the sheet down to collapse or hide it.
                if(newState==BottomSheetBehavior.STATE_DRAGGING){
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    public void initData(){
        List<FindChildVo> childVoList = parentVo.getChildVoList();
        // Example: with 12 children, indices 0–9 become my channels built with (name, i), and
        // indices 10 and 11 become recommended channels built with (name, 2, i).
        for (int i = 0; i < childVoList.size(); i++) {
            FindChildVo vo=childVoList.get(i);
            if(i<10){
               Channel channelItem=new Channel(vo.getKindName(),i);
               myChannels.add(channelItem);
            }else {
                Channel channelItem=new Channel(vo.getKindName(),2,i);
                recommendedChannels.add(channelItem);
            }
        }

        channelView.setChannelFixedCount(3);  //设置固定前3个频道
        channelView.addPlate("我的分类", myChannels);
        channelView.addPlate("推荐分类", recommendedChannels);  //推荐频道
        // inflateData comes after both addPlate calls, so both plates are in place before
        // channelView builds its views.
        channelView.inflateData();
        channelView.setOnChannelListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView= LayoutInflater.from(context).inflate(R.layout.comic_channel_dialog_view, null,false);
        ButterKnife.bind(this,rootView);
        setContentView(rootView);
        // The order matters: bind must come before setupWindow and initData, because both use
        // channelView.
        setupWindow();
        initData();
    }

    @Override
    public void show() {
        super.show();
        // design_bottom_sheet is the Material dialog's sheet container; it exists only after
        // super.show() has run onCreate on the first show, so it is looked up afterwards.
        FrameLayout frameLayout = findViewById(R.id.design_bottom_sheet);
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        params.height=ViewGroup.LayoutParams.MATCH_PARENT;
        frameLayout.setLayoutParams(params);
        BottomSheetBehavior mBehavior= BottomSheetBehavior.from(frameLayout);
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The three listener callbacks have empty bodies, so clicks and edits reported by channelView
     * leave this dialog's lists unchanged.
     */
    @Override
    public void channelItemClick(int position, Channel channelItem) {

    }

    @Override
    public void channelEditStart() {

    }

    @Override
    public void channelEditFinish(List<Channel> list) {

    }

}
