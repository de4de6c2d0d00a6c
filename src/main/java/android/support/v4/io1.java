package android.support.v4;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: for__3 posts an event, try__3 gives the events of one type. The last event
 * of each type is kept, so a receiver that subscribes after the post (a service started with it)
 * still gets it, until new__3 drops the kept events.
 */
public class io1 {
    private static final io1 instance = new io1();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Class<?>, Object> sticky = new ConcurrentHashMap<>();

    public static io1 do__4() {
        return instance;
    }

    public void for__3(Object event) {
        sticky.put(event.getClass(), event);
        bus.onNext(event);
    }

    public <T> Observable<T> try__3(Class<T> type) {
        return Observable.defer(() -> {
            Object last = sticky.get(type);
            Observable<T> events = bus.ofType(type);
            return last == null ? events : events.startWith(type.cast(last));
        });
    }

    public void new__3() {
        sticky.clear();
    }
}
