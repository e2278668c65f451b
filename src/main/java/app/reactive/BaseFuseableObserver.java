/*
 * Base for an operator stage that receives items from upstream and passes results to a downstream
 * consumer, while also being the queue-like object handed downstream. a stores the upstream
 * subscription, keeps it as queue when it also implements e_2, and then announces itself
 * downstream; cancel, request, clear and isEmpty go straight upstream. The done flag lets at most
 * one terminal signal reach downstream.
 */
package app.reactive;

import bb.f_2;

import io.reactivex.i_2;

import ua.e_2;

public abstract class BaseFuseableObserver<T, R> implements i_2<T>, e_2<R> {
    protected final ob.b_2<? super R> downstream;

    protected ob.c_2 subscription;

    protected e_2<T> queue;

    protected boolean done;

    protected int sourceMode;

    public BaseFuseableObserver(ob.b_2<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void a(ob.c_2 subscription) {
        // Only when f_2.l returns true is the subscription stored and the rest of this block run.
        if (f_2.l(this.subscription, subscription)) {
            this.subscription = subscription;
            // Otherwise queue stays null, and clear or isEmpty would then throw
            // NullPointerException.
            if (subscription instanceof e_2) {
                this.queue = (e_2<T>) subscription;
            }
            // Subclasses may override shouldSubscribe to hold back the downstream call;
            // afterSubscribe runs only once downstream.a has returned.
            if (shouldSubscribe()) {
                downstream.a(this);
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
     * b_2.b first sees the error, then upstream is cancelled so no more items arrive, and the
     * error goes through onError so the done check applies.
     */
    protected final void fail(final Throwable ex) {
        io.reactivex.exceptions.b_2.b(ex);
        subscription.cancel();
        onError(ex);
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public final boolean offer(final R value) {
        // Items reach this stage only from upstream; a call to offer always throws.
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
        // A second error after done goes to eb.a_2.s instead of downstream; a second completion is
        // simply dropped.
        if (done) {
            eb.a_2.s(t);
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
