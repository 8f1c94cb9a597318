// Stand-in for the platform's ActionCallback: a result that is set done or rejected once, and can be awaited.
package com.intellij.openapi.util

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.future.await as awaitFuture

class ActionCallback {
  internal val future = CompletableFuture<Unit>()

  fun setDone(): ActionCallback = apply { future.complete(Unit) }

  fun setRejected(): ActionCallback = apply { future.completeExceptionally(IllegalStateException("rejected")) }

  val isDone: Boolean get() = future.isDone && !future.isCompletedExceptionally
}

/** Suspends until the callback is done; a rejected callback throws. */
suspend fun ActionCallback.await() {
  future.awaitFuture()
}
