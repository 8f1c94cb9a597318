// Stand-in for the platform's coroutine helpers of futures: awaiting a CompletableFuture.
package com.intellij.util.io

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.future.await as awaitFuture

suspend fun <T> CompletableFuture<T>.await(): T = awaitFuture()
