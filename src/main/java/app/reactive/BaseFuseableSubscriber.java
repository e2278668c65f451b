/*
 * Mirrors BaseFuseableObserver, but implements ua.a_2 and sends results to a ua.a_2 downstream, so
 * a stage can pass itself on as a queue. On subscription it keeps the upstream handle, reuses it
 * as the queue when it implements e_2, and then registers downstream. Cancel, request, clear and
 * isEmpty pass upstream, and done limits terminal signals to one.
 */
package app.reactive;

import bb.f_2;

import ua.e_2;

public abstract class BaseFuseableSubscriber<T, R> implements ua.a_2<T>, e_2<R> {
    protected final ua.a_2<? super R> downstream;

    protected ob.c_2 subscription;

    protected e_2<T> queue;

    protected boolean done;

    protected int sourceMode;

    public BaseFuseableSubscriber(ua.a_2<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void a(ob.c_2 subscription) {
        // f_2.l gates the whole block; when it returns false, nothing is stored and downstream is
        // not told.
        if (f_2.l(this.subscription, subscription)) {
            this.subscription = subscription;
            if (subscription instanceof e_2) {
                // Without this cast queue stays null, so clear and isEmpty would throw.
                this.queue = (e_2<T>) subscription;
            }
            // An override returning false keeps downstream unaware of this stage; afterSubscribe
            // follows downstream.a, never precedes it.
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
     * Order matters: b_2.b is called, upstream is cancelled to stop further items, and onError is
     * then applied with its done guard.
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
        // Upstream is the only source of items, so offer always throws.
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
        // Once done is set, later errors go to eb.a_2.s, and repeated completions are ignored.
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
