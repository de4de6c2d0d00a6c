package android.support.v4;

/**
 * An event of io1: its type code (for__3) and the objects it carries, the first of them given by
 * do__4.
 */
public class ko1 {
    private final int type;
    private final Object[] data;

    public ko1(int type, Object... data) {
        this.type = type;
        this.data = data;
    }

    public int for__3() {
        return type;
    }

    public Object do__4() {
        return data.length > 0 ? data[0] : null;
    }
}
