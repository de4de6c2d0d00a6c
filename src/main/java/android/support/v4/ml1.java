package android.support.v4;

import com.zenvetix.cospa.event.RefreshAllBookMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered shelves to reload all their books.
 */
public class ml1 {
    private static final ml1 instance = new ml1();
    private final List<RefreshAllBookMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static ml1 case__3() {
        return instance;
    }

    public void for__3(RefreshAllBookMessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void new__3(RefreshAllBookMessageObserver observer) {
        observers.remove(observer);
    }

    public void if__4() {
        for (RefreshAllBookMessageObserver observer : observers) {
            observer.onRefreshAllBookMessage();
        }
    }
}
