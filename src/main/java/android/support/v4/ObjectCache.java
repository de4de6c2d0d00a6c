/*
 * Singleton map for passing objects between screens. All three methods lock the same instance, so
 * puts, gets and removes from different threads never interleave.
 */
package android.support.v4;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory hand-off store: screens put a bean under a key (put), the next screen reads it
 * (get) and drops it when done (remove).
 */
public class ObjectCache {
    private static final ObjectCache instance = new ObjectCache();
    private final Map<String, Object> values = new HashMap<>();

    public static ObjectCache getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        // A second put under the same key replaces the first. Entries stay, and keep their objects
        // reachable, until remove is called.
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        // Returns null both for a missing key and for a stored null.
        return values.get(key);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }
}
