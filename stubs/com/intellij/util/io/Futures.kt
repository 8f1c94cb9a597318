// Stand-in for the platform's coroutine helpers of futures: awaiting a future.
package com.intellij.util.io

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.future.await as awaitFuture

suspend fun <T> CompletableFuture<T>.await(): T = awaitFuture()

/** Awaits any future: a completable one without blocking, another on a thread of the IO pool. */
suspend fun <T> java.util.concurrent.Future<T>.await(): T =
  if (this is CompletableFuture<T>) awaitFuture() else kotlinx.coroutines.runInterruptible(kotlinx.coroutines.Dispatchers.IO) { get() }
