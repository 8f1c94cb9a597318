@file:JvmName("JSAsyncUtils")

package com.intellij.lang.javascript.psi.util

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.util.ProgressIndicatorUtils

/**
 * Async utils required for JavaScript plugin
 */
fun <T : Any> runWithTimeout(timeoutMs: Long, block: () -> T?): T? {
  return if (!ApplicationManager.getApplication().isHeadlessEnvironment && !ApplicationManager.getApplication().isUnitTestMode)
    ProgressIndicatorUtils.withTimeout(timeoutMs) { block.invoke() }
  // headless and test runs execute the block without a timeout
  else block.invoke()
}

fun <T : Any> runWithTimeoutOrAsync(timeoutMs: Long, block: () -> T?): T? {
  // Only the dispatch thread is bounded by a timeout; other threads run the block directly.
  return if (ApplicationManager.getApplication().isDispatchThread)
    runWithTimeout(timeoutMs, block)
  else block()
}
