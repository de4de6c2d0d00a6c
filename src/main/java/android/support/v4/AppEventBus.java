/*
 * Delivers live events through one serialized PublishSubject and keeps, in a concurrent map, the
 * latest event of each concrete class so it can be replayed when a receiver subscribes.
 */
package android.support.v4;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: post posts an event, toObservable gives the events of one type. The last event
 * of each type is kept, so a receiver that subscribes after the post (a service started with it)
 * still gets it, until clearSticky drops the kept events.
 */
public class AppEventBus {
    private static final AppEventBus instance = new AppEventBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Class<?>, Object> sticky = new ConcurrentHashMap<>();

    public static AppEventBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        // The key is the event's runtime class, so a null event throws here. A replay is found
        // only when toObservable asks for that exact class, while ofType still delivers live
        // subclass events.
        sticky.put(event.getClass(), event);
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // defer reads the map at each subscription rather than when toObservable is called, so a
        // later subscriber gets the event posted most recently before it subscribed.
        return Observable.defer(() -> {
            Object last = sticky.get(type);
            Observable<T> events = bus.ofType(type);
            return last == null ? events : events.startWith(type.cast(last));
        });
    }

    public void clearSticky() {
        sticky.clear();
    }
}
