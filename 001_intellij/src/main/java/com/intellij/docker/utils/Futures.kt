package com.intellij.docker.utils

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withContext

/** Waits for the future without blocking the caller's thread; its failure is thrown here. */
suspend fun <T> CompletableFuture<T>.awaitOnIO(): T = withContext(Dispatchers.IO) { await() }
