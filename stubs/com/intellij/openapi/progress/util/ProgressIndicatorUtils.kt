// Stand-in for the platform's ProgressIndicatorUtils: waiting on a semaphore while honouring cancellation.
package com.intellij.openapi.progress.util

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.concurrency.Semaphore

object ProgressIndicatorUtils {
  /** Runs the computation in the caller's thread under an indicator cancelled after the timeout; null when it was cancelled. */
  @JvmStatic
  fun <T> withTimeout(timeoutMs: Long, computation: () -> T): T? {
    val indicator = com.intellij.openapi.progress.EmptyProgressIndicator()
    val timer = java.util.Timer(true)
    timer.schedule(object : java.util.TimerTask() { override fun run() = indicator.cancel() }, timeoutMs)
    var result: T? = null
    try {
      com.intellij.openapi.progress.ProgressManager.getInstance().executeProcessUnderProgress({ result = computation() }, indicator)
    }
    catch (e: com.intellij.openapi.progress.ProcessCanceledException) {
      return null
    }
    finally {
      timer.cancel()
    }
    return result
  }

  @JvmStatic
  fun awaitWithCheckCanceled(semaphore: Semaphore, indicator: ProgressIndicator?) {
    while (!semaphore.waitFor(10)) indicator?.checkCanceled()
  }
}
