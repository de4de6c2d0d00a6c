/*
 * Shows the child categories of one FindParentVo, received as JSON, in a two-plate ChannelView
 * where the user can edit them. start launches it for a result from a fragment. initData parses
 * the JSON, splits the children by index into the two plates and inflates the view. Leaving by
 * back or by the toolbar home button publishes the edited "my" list together with parentVo, but
 * only when channelView reports a change.
 */
package com.zenvetix.cospa.activity;

import android.content.Intent;
import android.support.v4.IPresenter;
import android.support.v4.RefreshRecommendChannelMessageSubject;
import android.support.v4.StatusBarUtils;
import com.cheng.channel.Channel;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.cheng.channel.ChannelView;
import com.gyf.immersionbar.ImmersionBar;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.utils.JsonUtils;
import com.zenvetix.cospa.vo.FindChildVo;
import com.zenvetix.cospa.vo.FindParentVo;

import java.util.ArrayList;
import java.util.List;

public class ChannelEditDialog extends BaseActivity implements ChannelView.OnChannelListener {


    /**
     * Request code that start passes to startActivityForResult. This activity never calls
     * setResult, so edits reach other screens through RefreshRecommendChannelMessageSubject
     * instead.
     */
    public static final int REQUEST_CODE_CHANNEL_EDIT = 1000;

    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;

    @BindView(R.id.channelView)
    public ChannelView channelView;


    private List<Channel> myChannelList = new ArrayList<>();
    private List<Channel> recommendChannelList = new ArrayList<>();

    private FindParentVo parentVo;

    /**
     * The FindParentVo travels as a JSON String extra under the key "FindParentVo", and initData
     * reads it back under that same key.
     */
    public static void start(Fragment fragment, String jsonData) {
        Intent intent = new Intent(fragment.getContext(), ChannelEditDialog.class);
        intent.putExtra("FindParentVo", jsonData);
        fragment.startActivityForResult(intent, REQUEST_CODE_CHANNEL_EDIT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_channel_edit_view;
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this, mToolbar);
        //初始化状态栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true).init();
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // Read with getSerializableExtra and cast back, which works because a String is
        // Serializable. The key must match the one used in start.
        String jsonData = (String) getIntent().getSerializableExtra("FindParentVo");
        parentVo = JsonUtils.fromJson(jsonData, FindParentVo.class);
        List<FindChildVo> childVoList = parentVo.getChildVoList();
        // Children are split by index: indices 0 to 9 go to the "my" plate, and the rest go to the
        // recommended plate using the constructor with the extra argument 2. Example: 13 children
        // give plates of 10 and 3, while 4 children give 4 and an empty recommended plate.
        for (int i = 0; i < childVoList.size(); i++) {
            FindChildVo findChildVo = childVoList.get(i);
            if (i < 10) {
                Channel channelItem = new Channel(findChildVo.getKindName(), findChildVo);
                myChannelList.add(channelItem);
            } else {
                Channel channelItem = new Channel(findChildVo.getKindName(), 2, findChildVo);
                recommendChannelList.add(channelItem);
            }
        }
        // No channels are fixed. Both plates must be added before inflateData, and the listener is
        // attached only after the data is inflated.
        channelView.setChannelFixedCount(0);
        channelView.addPlate("我的分类", myChannelList);
        channelView.addPlate("推荐分类", recommendChannelList);
        channelView.inflateData();
        channelView.setOnChannelListener(this);

    }


    @Override
    public void onBackPressed() {
        // When i() is true the edited "my" list is handed to RefreshRecommendChannelMessageSubject with parentVo and the activity
        // finishes; otherwise back behaves as normal.
        if (channelView.isChange()) {
            List<Channel> myChannel = channelView.getMyChannel();
            RefreshRecommendChannelMessageSubject.getInstance().notifyChanged(parentVo, myChannel);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through onBackPressed, so changes are published on
                // either way out.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * These listener callbacks are left empty, so edits are read only once, in onBackPressed.
     */
    @Override
    public void channelEditStart() {

    }

    @Override
    public void channelItemClick(int position, Channel channelItem) {

    }

    @Override
    public void channelEditFinish(List<Channel> myChanel) {

    }
}
