package app.reactive;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Base for a subscriber that may fuse with its upstream queue. done makes sure at most one
 * terminal signal reaches downstream.
 */
public abstract class BaseFuseableSubscriber<T, R> implements ConditionalSubscriber<T>, QueueSubscription<R> {
    protected final ConditionalSubscriber<? super R> downstream;

    protected Subscription subscription;

    protected QueueSubscription<T> queue;

    protected boolean done;

    protected int sourceMode;

    public BaseFuseableSubscriber(ConditionalSubscriber<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        if (SubscriptionHelper.validate(this.subscription, subscription)) {
            this.subscription = subscription;
            // The queue is set only when upstream is also an QueueSubscription, so clear and isEmpty need that
            // kind of upstream.
            if (subscription instanceof QueueSubscription) {
                this.queue = (QueueSubscription<T>) subscription;
            }
            // Downstream is handed this only after subscription and queue are set, so its first
            // calls can use them.
            if (shouldSubscribe()) {
                downstream.onSubscribe(this);
                afterSubscribe();
            }
        }
    }

    protected boolean shouldSubscribe() {
        return true;
    }

    protected void afterSubscribe() {
        // do nothing by default
    }

    @Override
    public void cancel() {
        subscription.cancel();
    }

    @Override
    public void clear() {
        queue.clear();
    }

    /**
     * Upstream is cancelled before the error goes down, so no more items arrive after the failure.
     */
    protected final void fail(final Throwable ex) {
        Exceptions.throwIfFatal(ex);
        subscription.cancel();
        onError(ex);
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Callers poll values from this queue and never push them in.
     */
    @Override
    public final boolean offer(final R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;

        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // An error after a terminal signal goes to RxJavaPlugins.onError instead of downstream.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;

        downstream.onError(t);
    }

    @Override
    public void request(final long n) {
        subscription.request(n);
    }
}
