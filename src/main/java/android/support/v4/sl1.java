package android.support.v4;

import com.zenvetix.cospa.bean.RipeFile;
import com.zenvetix.cospa.event.RefreshLocalFileMessageObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a changed local file to the registered local-file lists.
 */
public class sl1 {
    private static final sl1 instance = new sl1();
    private final List<RefreshLocalFileMessageObserver> observers = new CopyOnWriteArrayList<>();

    public static sl1 case__3() {
        return instance;
    }

    public void for__3(RefreshLocalFileMessageObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void new__3(RefreshLocalFileMessageObserver observer) {
        observers.remove(observer);
    }

    public void if__4(RipeFile ripeFile) {
        for (RefreshLocalFileMessageObserver observer : observers) {
            observer.onRefreshFileMessage(ripeFile);
        }
    }
}
