/*
 * Runs a suspend computation in a blocking but cancellable way. It raises the task priority
 * according to the caller's context and bounds the run with the language service timeout,
 * returning null when that timeout expires. The caller's context is read before the coroutine
 * starts and falls into one of three cases: the dispatch thread or an input-event update session,
 * code completion, or semantic highlighting.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.codeInsight.completion.CompletionProgressIndicator
import com.intellij.concurrency.currentThreadContext
import com.intellij.lang.javascript.highlighting.JSSemanticHighlightingVisitor
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TaskPriorityCoroutineContextElement
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.util.getApplication
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

fun <T> computeInCoroutine(computation: suspend CoroutineScope.() -> T): T? {
  // A coroutine named runUpdateSessionForInputEvent counts as the dispatch thread for both
  // priority and timeout.
  val inDispatchThread = getApplication().isDispatchThread
                         || (currentThreadContext()[CoroutineName]?.name == "runUpdateSessionForInputEvent")
  val inCompletionContext = ProgressManager.getGlobalProgressIndicator() is CompletionProgressIndicator
  val isFromSemanticHighlighting = JSSemanticHighlightingVisitor.IS_FROM_SEMANTIC_HIGHLIGHTING.get()

  return runBlockingCancellable {
    coroutineContext.run {
      // lower value means higher priority; 0 leaves the context unchanged
      val priority = when {
        inDispatchThread -> -3
        inCompletionContext -> -2
        isFromSemanticHighlighting -> -1
        else -> 0
      }
      if (priority != 0) this + TaskPriorityCoroutineContextElement(priority) else this
    }
      .let { withContext(it) { withTimeoutOrNull(getServiceTimeout(inDispatchThread)) { computation() } } }
  }
}

private fun getServiceTimeout(isDispatchThread: Boolean): Long {
  // A timeout that is not positive becomes Long.MAX_VALUE, so the computation is in effect never
  // cut off; for example, 0 from getTimeout() means no limit.
  return (if (isDispatchThread) JSLanguageServiceUtil.getTimeout(600) else JSLanguageServiceUtil.getTimeout()).takeIf { it > 0 } ?: Long.MAX_VALUE
}
