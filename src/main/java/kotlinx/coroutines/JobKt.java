/*
 * Static entry points for Job helpers: creating a completable job under an optional parent,
 * cancelling a context's job or a job's children, and disposing a handle on completion. Each
 * delegates unchanged to the job implementation.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.DeprecationLevel;
import kotlin.coroutines.CoroutineContext;

public final class JobKt {
    public static final CompletableJob Job(Job parent) {
        return JobKt__JobKt.Job(parent);
    }

    public static /* synthetic */ CompletableJob Job$default(Job job, int i, Object obj) {
        return JobKt__JobKt.Job$default(job, i, obj);
    }

    /**
     * Its deprecation level hides it from Kotlin source, but compiled callers can still reach it.
     * It cancels without a cause, unlike the overload below, which takes one.
     */
    @kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    public static final void cancel(CoroutineContext context) {
        JobKt__JobKt.cancel(context);
    }

    public static final void cancel(CoroutineContext context, CancellationException exception) {
        JobKt__JobKt.cancel(context, exception);
    }

    public static final void cancelChildren(Job job, CancellationException exception) {
        JobKt__JobKt.cancelChildren(job, exception);
    }

    public static /* synthetic */ void cancelChildren$default(Job job, CancellationException cancellationException, int i, Object obj) {
        JobKt__JobKt.cancelChildren$default(job, cancellationException, i, obj);
    }

    public static final DisposableHandle disposeOnCompletion(Job job, DisposableHandle handle) {
        return JobKt__JobKt.disposeOnCompletion(job, handle);
    }
}
