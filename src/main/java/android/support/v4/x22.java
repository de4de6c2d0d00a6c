package android.support.v4;

import com.zenvetix.cospa.event.SwitchRecommendModeMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered recommend screens that the find view mode changed.
 */
public class x22 {
    private static final x22 instance = new x22();
    private final List<SwitchRecommendModeMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static x22 case__3() {
        return instance;
    }

    public void for__3(SwitchRecommendModeMessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void new__3(SwitchRecommendModeMessageObserver observer) {
        observers.remove(observer);
    }

    public void if__4(boolean recommendMode) {
        for (SwitchRecommendModeMessageObserver observer : observers) {
            observer.onSwitchMode(recommendMode);
        }
    }
}
