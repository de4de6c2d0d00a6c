package android.support.v4;

import com.zenvetix.cospa.event.SwitchRecommendModeMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered recommend screens that the find view mode changed.
 */
public class SwitchRecommendModeMessageSubject {
    private static final SwitchRecommendModeMessageSubject instance = new SwitchRecommendModeMessageSubject();
    private final List<SwitchRecommendModeMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static SwitchRecommendModeMessageSubject getInstance() {
        return instance;
    }

    public void register(SwitchRecommendModeMessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(SwitchRecommendModeMessageObserver observer) {
        observers.remove(observer);
    }

    public void notifyChanged(boolean recommendMode) {
        for (SwitchRecommendModeMessageObserver observer : observers) {
            observer.onSwitchMode(recommendMode);
        }
    }
}
