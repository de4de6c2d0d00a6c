/*
 * Singleton broadcaster asking shelves to reload every book. Observers are kept at most once,
 * notifyChanged calls onRefreshAllBookMessage on each one on the sender's thread, and unregister
 * removes an observer.
 */
package android.support.v4;

import com.zenvetix.cospa.event.RefreshAllBookMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered shelves to reload all their books.
 */
public class RefreshAllBookMessageSubject {
    private static final RefreshAllBookMessageSubject instance = new RefreshAllBookMessageSubject();
    /**
     * Copy-on-write, so a notify loop works on a snapshot and is not upset by observers
     * registering or unregistering during it.
     */
    private final List<RefreshAllBookMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static RefreshAllBookMessageSubject getInstance() {
        return instance;
    }

    public void register(RefreshAllBookMessageObserver observer) {
        // The equals-based check stops duplicate callbacks.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(RefreshAllBookMessageObserver observer) {
        observers.remove(observer);
    }

    public void notifyChanged() {
        for (RefreshAllBookMessageObserver observer : observers) {
            observer.onRefreshAllBookMessage();
        }
    }
}
