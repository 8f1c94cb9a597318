// Stand-in for the platform's progress and cancellation: cancellation follows the coroutine or the
// thread's interrupt flag; indicators are plain state holders.
package com.intellij.openapi.progress

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

class ProcessCanceledException : RuntimeException()

open class ProgressManager {
  companion object {
    private val instance = ProgressManager()
    @JvmStatic fun getInstance(): ProgressManager = instance

    @JvmStatic
    fun checkCanceled() {
      if (Thread.currentThread().isInterrupted) throw ProcessCanceledException()
    }
  }
}

suspend fun <T> coroutineToIndicator(action: () -> T): T {
  currentCoroutineContext().ensureActive()
  return action()
}

fun <T> blockingContextToIndicator(action: () -> T): T = action()
