/*
 * Suspends the caller until a Netty future completes: a listener resumes the coroutine with the
 * future's value on success, or throws the future's failure cause into it.
 */
package com.intellij.station.comms.common.netty.util

import io.netty.util.concurrent.Future
import io.netty.util.concurrent.GenericFutureListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Future<T>.awaitSuspend(): T {
    return suspendCancellableCoroutine { continuation ->
        addListener(object : GenericFutureListener<Future<T>> {
            override fun operationComplete(future: Future<T>) {
                if (future.isSuccess) {
                    // The listener runs only after completion, so get() returns at once here
                    // rather than blocking.
                    continuation.resume(future.get())
                } else {
                    continuation.resumeWithException(future.cause())
                }
            }
        })
    }
}
