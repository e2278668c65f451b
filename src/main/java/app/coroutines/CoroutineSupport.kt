/*
 * Runs coroutine bodies at once on the calling thread instead of dispatching them, reaching
 * kotlinx.coroutines internals by suppressing visibility checks. startCoroutineUndispatched hands
 * the outcome to a completion continuation. The two ScopeCoroutine extensions instead return a
 * value or COROUTINE_SUSPENDED, or throw. The OrThrow variant differs only in how a timeout raised
 * by the scope itself is treated.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

internal fun <R, T> startCoroutineUndispatched(
    block: Function2<R, Continuation<T>, Any?>, receiver: R, completion: Continuation<T>
) {
    val completionProbe = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The completion's thread context is installed only for the synchronous part of block and
        // restored in finally, even when block throws.
        val state = updateThreadContext(context, null)
        try {
            block.invoke(receiver, completionProbe)
        } finally {
            restoreThreadContext(context, state)
        }
    } catch (e: Throwable) {
        // An exception from block goes to completion, and the function returns without resuming
        // again.
        completionProbe.resumeWithException(e)
        return
    }
    // A suspended block resumes completion itself later, so only a direct return is delivered
    // here.
    if (result !== COROUTINE_SUSPENDED) {
        completionProbe.resume(result as T)
    }
}

internal fun <T, R> ScopeCoroutine<T>.callUndispatched(
    receiver: R,
    block: Function2<R, Continuation<T>, Any?>
): Any? {
    // The scope is linked to its parent job before the body runs, so parent cancellation reaches
    // it.
    initParentJob()
    val result = try {
        block.invoke(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception is wrapped so that it takes the same completion path as a normal
        // result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    when {
        // Child coroutines are still running, so the caller suspends until they finish.
        state === COMPLETING_WAITING_CHILDREN -> {
            return COROUTINE_SUSPENDED
        }

        state is CompletedExceptionally -> {
            // The cause is rethrown with its stack trace recovered against uCont, the caller's
            // continuation.
            throw recoverStackTrace(state.cause, uCont)
        }

        else -> {
            return state.unboxState()
        }
    }
}

@Suppress("UNCHECKED_CAST")
internal fun <T, R> ScopeCoroutine<T>.callUndispatchedOrThrow(
    receiver: R,
    block: Function2<R, Continuation<T>, Any?>
): Any? {
    initParentJob()
    val result = try {
        block.invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    when {
        state === COMPLETING_WAITING_CHILDREN -> {
            return COROUTINE_SUSPENDED
        }

        state is CompletedExceptionally -> {
            val cause = state.cause
            // A timeout of this coroutine itself is not rethrown; the block's own result decides
            if (cause is TimeoutCancellationException && cause.coroutine === this)
                // If the scope's own timeout fired after block returned 5, this returns 5; if
                // block itself threw, its cause is thrown instead of the timeout.
                return if (result is CompletedExceptionally) throw recoverStackTrace(
                    result.cause,
                    uCont
                ) else result as T
            else
                throw recoverStackTrace(cause, uCont)
        }

        else -> {
            return state.unboxState()
        }
    }
}
