package com.zenvetix.cospa.event;

import android.support.v4.ChannelItem;

import com.zenvetix.cospa.vo.FindParentVo;

import java.util.List;

/**
 * Notified with a new channel list for recommendations.
 */
public interface RefreshRecommendChannelMessageObserver {

   void onRefreshChannel(FindParentVo mFindParentVo, List<ChannelItem> mFindChannels);
}
