// Stand-in for the platform's thread context: what a task carries to the thread it runs on, the coroutine context
// that the current thread's code runs under; none is installed here, so it is empty.
@file:JvmName("ThreadContext")
package com.intellij.concurrency

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Returned unwrapped in this stub; the platform wraps it so that it runs under the captured
 * context.
 */
fun <T> captureThreadContext(supplier: java.util.function.Supplier<T>): java.util.function.Supplier<T> = supplier

fun <T, U> captureThreadContext(function: java.util.function.Function<T, U>): java.util.function.Function<T, U> = function

/** The coroutine context that the current thread's code runs under: none is installed here. */
fun currentThreadContext(): CoroutineContext = EmptyCoroutineContext
