// Stand-in for the platform's ProgressIndicatorUtils: waiting on a semaphore while honouring cancellation.
package com.intellij.openapi.progress.util

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.concurrency.Semaphore

object ProgressIndicatorUtils {
  @JvmStatic
  fun awaitWithCheckCanceled(semaphore: Semaphore, indicator: ProgressIndicator?) {
    while (!semaphore.waitFor(10)) indicator?.checkCanceled()
  }
}
