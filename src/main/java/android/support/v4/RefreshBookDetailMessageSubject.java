/*
 * Singleton that passes a changed ComicShelfBean to every registered detail observer. register
 * skips observers already in the list, and notifyChanged calls them in the order they registered,
 * on the calling thread.
 */
package android.support.v4;

import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.event.RefreshBookDetailMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a changed shelf book to the registered detail screens.
 */
public class RefreshBookDetailMessageSubject {
    private static final RefreshBookDetailMessageSubject instance = new RefreshBookDetailMessageSubject();
    /**
     * Copy-on-write list: iteration uses a snapshot, so changes to the list during a callback are
     * safe from ConcurrentModificationException.
     */
    private final List<RefreshBookDetailMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static RefreshBookDetailMessageSubject getInstance() {
        return instance;
    }

    public void register(RefreshBookDetailMessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(RefreshBookDetailMessageObserver observer) {
        observers.remove(observer);
    }

    /**
     * The same bean instance goes to every observer. A change one observer makes to it is seen by
     * the ones called after it.
     */
    public void notifyChanged(ComicShelfBean shelfBean) {
        for (RefreshBookDetailMessageObserver observer : observers) {
            observer.onRefreshBookDetailMessage(shelfBean);
        }
    }
}
