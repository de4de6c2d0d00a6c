/*
 * Callback contract delivering a FindParentVo together with a channel list, so receivers can
 * refresh recommend channels.
 */
package com.zenvetix.cospa.event;

import com.cheng.channel.Channel;

import com.zenvetix.cospa.vo.FindParentVo;

import java.util.List;

public interface RefreshRecommendChannelMessageObserver {

   void onRefreshChannel(FindParentVo mFindParentVo, List<Channel> mFindChannels);
}
