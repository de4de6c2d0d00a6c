/*
 * Relays a Reactive Streams source to a downstream subscriber while also holding one extra
 * Disposable resource in its own atomic value. The upstream is set once in onSubscribe, then
 * downstream gets this object as its Subscription. Requests go to the upstream, and cancelling
 * tears down both the upstream and the resource. Completion and error dispose the resource before
 * reaching downstream.
 */
package android.support.v4;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Wraps a {@link Subscriber} in a {@link Disposable}, {@link Subscriber}, and {@link Subscription}.
 */
public final class i22<T> extends AtomicReference<Disposable> implements FlowableSubscriber<T>, Disposable, Subscription {
	private static final long serialVersionUID = -8612022020200669122L;
	public final Subscriber<? super T> downstream;
	public final AtomicReference<Subscription> upstream = new AtomicReference<>();
	public i22(Subscriber<? super T> downstream) {
		this.downstream = downstream;
	}

	@Override public void cancel() {
		this.dispose();
	}

	@Override public void dispose() {
		SubscriptionHelper.cancel(this.upstream);
		DisposableHelper.dispose(this);
	}

	@Override public boolean isDisposed() {
		// Only the upstream state counts, so disposing just the resource does not report disposed.
		return this.upstream.get() == SubscriptionHelper.CANCELLED;
	}

	@Override public void onComplete() {
		DisposableHelper.dispose(this);
		this.downstream.onComplete();
	}

	@Override public void onError(Throwable e) {
		DisposableHelper.dispose(this);
		this.downstream.onError(e);
	}

	@Override public void onNext(T t) {
		this.downstream.onNext(t);
	}

	@Override public void onSubscribe(Subscription s) {
		// setOnce rejects any later subscription, so downstream sees onSubscribe once.
		if(SubscriptionHelper.setOnce(this.upstream, s)) {
			this.downstream.onSubscribe(this);
		}
	}

	@Override public void request(long n) {
		// A non-positive n fails validation and is not forwarded.
		if(SubscriptionHelper.validate(n)) this.upstream.get().request(n);
	}

	public void setResource(Disposable resource) {
		DisposableHelper.set(this, resource);
	}
}
