/*
 * Starts or resumes coroutines through their context's dispatcher with cancellable resumption. Any
 * exception thrown while doing so goes to a given continuation rather than to the caller.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with Unit; if interception or resumption throws, caller receives the
 * exception.
 */
internal fun Continuation<Unit>.resumeWith(caller: Continuation<*>) {
    try {
        val c: Continuation<Unit> = this.intercepted()
        c.resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        caller.resumeWithException(e)
    }
}

internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // createCoroutineUnintercepted builds the coroutine without running it; intercepted()
        // wraps it in the context's dispatcher, so the body runs when dispatched, and
        // onCancellation is handed on for cancellation before that.
        val c: Continuation<Unit> = createCoroutineUnintercepted(receiver, completion).intercepted()
        c.resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
