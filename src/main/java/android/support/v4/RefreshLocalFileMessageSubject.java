/*
 * Singleton that passes a changed RipeFile to each registered local-file observer. register
 * ignores repeats, unregister removes an observer, and notifyChanged runs every callback on the
 * thread that calls it.
 */
package android.support.v4;

import com.zenvetix.cospa.bean.RipeFile;
import com.zenvetix.cospa.event.RefreshLocalFileMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a changed local file to the registered local-file lists.
 */
public class RefreshLocalFileMessageSubject {
    private static final RefreshLocalFileMessageSubject instance = new RefreshLocalFileMessageSubject();
    /**
     * The copy-on-write list makes notifyChanged iterate a snapshot, so list changes made inside
     * callbacks do not throw.
     */
    private final List<RefreshLocalFileMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static RefreshLocalFileMessageSubject getInstance() {
        return instance;
    }

    public void register(RefreshLocalFileMessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(RefreshLocalFileMessageObserver observer) {
        observers.remove(observer);
    }

    /**
     * Every observer gets the same RipeFile reference, in the order they registered. A null
     * argument is passed on as it is.
     */
    public void notifyChanged(RipeFile ripeFile) {
        for (RefreshLocalFileMessageObserver observer : observers) {
            observer.onRefreshFileMessage(ripeFile);
        }
    }
}
