// Stand-in for com.cheng.channel.Channel (ChannelView library, not served): one item of a ChannelView.
package com.cheng.channel;

/**
 * A named channel with a payload. belong is the 1-based number of the plate the channel returns to
 * when it is taken out of "my" channels (the first plate); 1 means "the first other plate".
 */
public class Channel {
    private final String channelName;
    private final int channelBelong;
    private final Object obj;

    public Channel(String channelName, Object obj) {
        this(channelName, 1, obj);
    }

    public Channel(String channelName, int channelBelong, Object obj) {
        this.channelName = channelName;
        this.channelBelong = channelBelong;
        this.obj = obj;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelBelong() {
        return channelBelong;
    }

    public Object getObj() {
        return obj;
    }
}
