package android.support.v4;

import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.event.RefreshBookDetailMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a changed shelf book to the registered detail screens.
 */
public class nl1 {
    private static final nl1 instance = new nl1();
    private final List<RefreshBookDetailMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static nl1 case__3() {
        return instance;
    }

    public void for__3(RefreshBookDetailMessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void new__3(RefreshBookDetailMessageObserver observer) {
        observers.remove(observer);
    }

    public void if__4(ComicShelfBean shelfBean) {
        for (RefreshBookDetailMessageObserver observer : observers) {
            observer.onRefreshBookDetailMessage(shelfBean);
        }
    }
}
