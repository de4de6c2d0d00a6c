/*
 * Holds an int type code and the varargs array of payloads. Only the first payload is ever
 * exposed, so an event built with no payloads gives null from getData.
 */
package android.support.v4;

/**
 * An event of AppEventBus: its type code (getType) and the objects it carries, the first of them given by
 * getData.
 */
public class AppEvent {
    private final int type;
    private final Object[] data;

    public AppEvent(int type, Object... data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data.length > 0 ? data[0] : null;
    }
}
