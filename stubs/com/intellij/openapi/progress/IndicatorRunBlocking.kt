// Stand-in for the platform's bridge from a progress indicator to coroutines: runs the block, cancelled once the indicator is.
package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** Runs the block to its end in the caller's thread. */
fun <T> runBlockingMaybeCancellable(action: suspend CoroutineScope.() -> T): T = runBlocking { action() }

fun <T> indicatorRunBlockingCancellable(indicator: ProgressIndicator, action: suspend CoroutineScope.() -> T): T = runBlocking {
  val watcher = launch {
    while (!indicator.isCanceled) delay(50)
    this@runBlocking.cancel()
  }
  try {
    action()
  }
  finally {
    watcher.cancel()
  }
}
