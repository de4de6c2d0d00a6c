/*
 * Singleton list of recommend-list observers. register skips an observer that is already there,
 * and notifyChanged calls onObtainRecommendListMessage on each one on the caller's thread.
 */
package android.support.v4;

import com.zenvetix.cospa.event.ObtainRecommendListMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered recommend screens to load their list again (after the sources change).
 */
public class ObtainRecommendListMessageSubject {
    private static final ObtainRecommendListMessageSubject instance = new ObtainRecommendListMessageSubject();
    /**
     * Copy-on-write, so callbacks run over a snapshot and may register or unregister while the
     * loop runs.
     */
    private final List<ObtainRecommendListMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static ObtainRecommendListMessageSubject getInstance() {
        return instance;
    }

    public void register(ObtainRecommendListMessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(ObtainRecommendListMessageObserver observer) {
        observers.remove(observer);
    }

    public void notifyChanged() {
        // Observers are called in the order they registered.
        for (ObtainRecommendListMessageObserver observer : observers) {
            observer.onObtainRecommendListMessage();
        }
    }
}
