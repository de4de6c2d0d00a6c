package android.support.v4;

import com.cheng.channel.Channel;
import com.zenvetix.cospa.event.RefreshRecommendChannelMessageObserver;
import com.zenvetix.cospa.vo.FindParentVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands an edited channel list to the registered recommend screens.
 */
public class tl1 {
    private static final tl1 instance = new tl1();
    private final List<RefreshRecommendChannelMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static tl1 case__3() {
        return instance;
    }

    public void for__3(RefreshRecommendChannelMessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void new__3(RefreshRecommendChannelMessageObserver observer) {
        observers.remove(observer);
    }

    public void if__4(FindParentVo parentVo, List<Channel> channels) {
        for (RefreshRecommendChannelMessageObserver observer : observers) {
            observer.onRefreshChannel(parentVo, channels);
        }
    }
}
