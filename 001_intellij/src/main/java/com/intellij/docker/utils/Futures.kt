package com.intellij.docker.utils

import java.util.concurrent.CompletableFuture
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withContext

/** Waits for the future without blocking the caller's thread; its failure is thrown here. */
suspend fun <T> CompletableFuture<T>.awaitOnIO(): T = withContext(Dispatchers.IO) { await() }

/** Hands the future's failure to [handler] on the event thread; the returned future completes once it ran. */
fun <T> CompletableFuture<T>.exceptionallyAsyncOnEdt(handler: (Throwable) -> T): CompletableFuture<T> =
  exceptionallyAsync({ handler(it) }, { SwingUtilities.invokeLater(it) })
