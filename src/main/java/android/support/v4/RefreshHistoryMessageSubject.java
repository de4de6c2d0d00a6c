/*
 * Singleton notifier for history lists. register adds an observer once, unregister removes it, and
 * notifyChanged calls onRefreshHistoryMessage on each registered observer at once on the caller's
 * thread.
 */
package android.support.v4;

import com.zenvetix.cospa.event.RefreshHistoryMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered history lists to reload.
 */
public class RefreshHistoryMessageSubject {
    private static final RefreshHistoryMessageSubject instance = new RefreshHistoryMessageSubject();
    /**
     * Copy-on-write, so observers may unregister during notifyChanged without breaking the loop.
     */
    private final List<RefreshHistoryMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static RefreshHistoryMessageSubject getInstance() {
        return instance;
    }

    public void register(RefreshHistoryMessageObserver observer) {
        // Duplicates are checked with equals, so each observer is told once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(RefreshHistoryMessageObserver observer) {
        observers.remove(observer);
    }

    public void notifyChanged() {
        for (RefreshHistoryMessageObserver observer : observers) {
            observer.onRefreshHistoryMessage();
        }
    }
}
