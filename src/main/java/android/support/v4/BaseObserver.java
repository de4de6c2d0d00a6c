/*
 * Leaves onSubscribe and onComplete empty, and the Disposable is not kept.
 */
package android.support.v4;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base observer of the app: subclasses give onNext and override what else they need; an error
 * arrives as its message in onError(String).
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        // A Throwable without a message falls back to toString, which at least names its class, so
        // onError(String) never receives null.
        onError(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    public void onError(String message) {
        LogUtils.e("BaseObserver", message);
    }

    @Override
    public void onComplete() {
    }
}
