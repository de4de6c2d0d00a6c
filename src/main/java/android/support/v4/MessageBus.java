/*
 * Process-wide singleton holding observers that are told about shelf-group or source changes.
 * register adds an observer once, notifyChanged calls every registered observer on the calling
 * thread, and unregister removes one.
 */
package android.support.v4;

import com.zenvetix.cospa.event.RefreshBookGroupMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered shelf-tab and find lists that shelf groups or sources changed.
 */
public class MessageBus {
    private static final MessageBus instance = new MessageBus();
    /**
     * The copy-on-write list lets notifyChanged loop over a snapshot, so an observer may
     * unregister itself inside its callback without a ConcurrentModificationException.
     */
    private final List<RefreshBookGroupMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static MessageBus getInstance() {
        return instance;
    }

    public void register(RefreshBookGroupMessageObserver observer) {
        // contains uses equals, so registering the same observer twice still gives one callback.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(RefreshBookGroupMessageObserver observer) {
        observers.remove(observer);
    }

    public void notifyChanged() {
        for (RefreshBookGroupMessageObserver observer : observers) {
            observer.onRefreshBookGroupMessage();
        }
    }
}
