package android.support.v4;

import com.zenvetix.cospa.event.ObtainRecommendListMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered recommend screens to load their list again (after the sources change).
 */
public class q51 {
    private static final q51 instance = new q51();
    private final List<ObtainRecommendListMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static q51 case__3() {
        return instance;
    }

    public void for__3(ObtainRecommendListMessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void new__3(ObtainRecommendListMessageObserver observer) {
        observers.remove(observer);
    }

    public void if__4() {
        for (ObtainRecommendListMessageObserver observer : observers) {
            observer.onObtainRecommendListMessage();
        }
    }
}
