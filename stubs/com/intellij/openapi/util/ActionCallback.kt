// Stand-in for the platform's ActionCallback: a result that is set done or rejected once, and can be awaited.
package com.intellij.openapi.util

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.future.await as awaitFuture

class ActionCallback {
  internal val future = CompletableFuture<Unit>()

}

/** Suspends until the callback is done; a rejected callback throws. */
suspend fun ActionCallback.await() {
  future.awaitFuture()
}
