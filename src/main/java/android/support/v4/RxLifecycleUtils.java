/*
 * Gives an AutoDispose converter tied to an Android lifecycle, for use with as(..).
 */
package android.support.v4;

import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Binds a stream to a lifecycle for as(..): it is disposed on the event that matches the one it
 * was subscribed in.
 */
public class RxLifecycleUtils {

    public static <T> AutoDisposeConverter<T> bindLifecycle(LifecycleOwner owner) {
        // AndroidLifecycleScopeProvider.from pairs each event with its opposite. A stream
        // subscribed in onStart is disposed in onStop. The type parameter lets each call site
        // infer T.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner));
    }
}
