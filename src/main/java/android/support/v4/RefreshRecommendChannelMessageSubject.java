/*
 * Singleton that passes an edited channel list, together with its FindParentVo, to the registered
 * recommend observers. Registration is idempotent, and notifyChanged calls onRefreshChannel on
 * each one synchronously on the caller's thread.
 */
package android.support.v4;

import com.cheng.channel.Channel;
import com.zenvetix.cospa.event.RefreshRecommendChannelMessageObserver;
import com.zenvetix.cospa.vo.FindParentVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands an edited channel list to the registered recommend screens.
 */
public class RefreshRecommendChannelMessageSubject {
    private static final RefreshRecommendChannelMessageSubject instance = new RefreshRecommendChannelMessageSubject();
    /**
     * Copy-on-write, so a callback that unregisters its observer does not upset the loop in
     * notifyChanged.
     */
    private final List<RefreshRecommendChannelMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static RefreshRecommendChannelMessageSubject getInstance() {
        return instance;
    }

    public void register(RefreshRecommendChannelMessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(RefreshRecommendChannelMessageObserver observer) {
        observers.remove(observer);
    }

    /**
     * parentVo and channels are passed by reference to every observer. If one observer changes the
     * list, the observers after it see the change.
     */
    public void notifyChanged(FindParentVo parentVo, List<Channel> channels) {
        for (RefreshRecommendChannelMessageObserver observer : observers) {
            observer.onRefreshChannel(parentVo, channels);
        }
    }
}
