package app.reactive;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.FlowableSubscriber;

import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Same contract as BaseFuseableSubscriber, for a FlowableSubscriber source feeding a Subscriber downstream.
 */
public abstract class BaseFuseableObserver<T, R> implements FlowableSubscriber<T>, QueueSubscription<R> {
    protected final Subscriber<? super R> downstream;

    protected Subscription subscription;

    protected QueueSubscription<T> queue;

    protected boolean done;

    protected int sourceMode;

    public BaseFuseableObserver(Subscriber<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Subscription subscription) {
        if (SubscriptionHelper.validate(this.subscription, subscription)) {
            this.subscription = subscription;
            // queue stays null unless upstream is an QueueSubscription, and clear and isEmpty read it without a
            // check.
            if (subscription instanceof QueueSubscription) {
                this.queue = (QueueSubscription<T>) subscription;
            }
            // Subscription and queue are set before downstream sees this, because its first
            // request or poll uses them.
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
     * Cancel comes before onError, so upstream stops emitting before downstream learns of the
     * failure.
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

    @Override
    public final boolean offer(final R value) {
        // Values only come out of this queue through polling, never in through offer.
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
        // A second terminal event is sent to RxJavaPlugins.onError so downstream gets only one.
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
