package android.support.v4;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory hand-off store: screens put a bean under a key (new__3), the next screen reads it
 * (if__4) and drops it when done (do__4).
 */
public class n8 {
    private static final n8 instance = new n8();
    private final Map<String, Object> values = new HashMap<>();

    public static n8 for__3() {
        return instance;
    }

    public synchronized void new__3(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object if__4(String key) {
        return values.get(key);
    }

    public synchronized void do__4(String key) {
        values.remove(key);
    }
}
