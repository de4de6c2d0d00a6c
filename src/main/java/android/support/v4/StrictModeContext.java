package android.support.v4;

import android.os.StrictMode;

import java.io.Closeable;

/**
 * Temporarily changes the StrictMode policy and restores the previous policy when closed.
 * <p>
 * <h1>Example</h1>
 * <pre>{@code
 * public void readSomething() {
 *    try (StrictModeContext scope = StrictModeContext.allowThreadDiskReads()) {
 *      // disk reads are allowed here
 *    }
 * }
 * }</pre>
 */
public final class StrictModeContext implements Closeable {
    /**
     * Each scope holds at most one saved policy. The other field stays null, so close restores
     * only what this scope changed.
     */
    private final StrictMode.ThreadPolicy threadPolicy;
    private final StrictMode.VmPolicy vmPolicy;

    /**
     * Allow disk reads during the target's lifetime
     * @return A scope which will reset the thread policy when closed.
     */
    public static StrictModeContext allowThreadDiskReads() {
        // StrictMode.allowThreadDiskReads returns the policy in force before it loosens it, and
        // that returned policy is what gets restored on close.
        return new StrictModeContext(StrictMode.allowThreadDiskReads());
    }

    /**
     * Allow disk writes during the target's lifetime
     * @return A scope which will reset the thread policy when closed.
     */
    public static StrictModeContext allowThreadDiskWrites() {
        return new StrictModeContext(StrictMode.allowThreadDiskWrites());
    }

    /**
     * Permit custom slow calls during the target's lifetime
     * @return A scope which will reset the thread policy when closed.
     */
    public static StrictModeContext allowCustomSlowCalls() {
        // The current policy is saved first and then extended, so close puts back exactly the
        // previous policy.
        StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(policy).permitCustomSlowCalls().build());
        return new StrictModeContext(policy);
    }

    /**
     * Removes all the thread policies for the target's lifetime
     * @return A scope which will reset the thread policy when closed.
     */
    public static StrictModeContext relaxThreadPolicy() {
        StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        return new StrictModeContext(policy);
    }

    /**
     * Removes all the vm policies for the target's lifetime
     * @return A scope which will reset the vm policy when closed.
     */
    public static StrictModeContext relaxVmPolicy() {
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        return new StrictModeContext(policy);
    }

    private StrictModeContext(StrictMode.ThreadPolicy policy) {
        this(policy, null);
    }

    private StrictModeContext(StrictMode.VmPolicy policy) {
        this(null, policy);
    }

    private StrictModeContext(StrictMode.ThreadPolicy threadPolicy, StrictMode.VmPolicy vmPolicy) {
        this.threadPolicy = threadPolicy;
        this.vmPolicy = vmPolicy;
    }

    /**
     * Policies are restored per thread for thread policies, so close should run on the thread that
     * opened the scope.
     */
    @Override
    public void close() {
        if (this.threadPolicy != null) StrictMode.setThreadPolicy(this.threadPolicy);
        if (this.vmPolicy != null) StrictMode.setVmPolicy(this.vmPolicy);
    }
}
