/*
 * Transformers meant for compose(..), so each stream gets its threading in one call.
 */
package android.support.v4;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Scheduler transformers for compose(..): work on the io scheduler, results on the main thread.
 */
public class RxSchedulers {

    public static <T> Observable<T> ioToMain(Observable<T> upstream) {
        // subscribeOn moves the upstream subscription onto the io pool. observeOn then moves every
        // later operator and the subscriber onto the main thread, so operators added after compose
        // also run on main.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Single<T> ioToMainSingle(Single<T> upstream) {
        // The same threading for Single, which needs its own method because Single is a separate
        // type from Observable.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
