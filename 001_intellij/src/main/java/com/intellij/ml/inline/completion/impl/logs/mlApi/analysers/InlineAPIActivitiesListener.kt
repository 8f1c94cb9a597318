/*
 * Records, for each inline completion request, whether a suggestion was shown and how it finished,
 * and passes that to suspending readers. Request events clear a shared shown flag and show events
 * set it. Hide events emit a Result, keyed by the current session's request id, into a replaying
 * shared flow. getFor filters that flow for one id, so a reader that arrives after the hide still
 * sees the result while it remains among the last 100.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.analysers

import com.intellij.codeInsight.inline.completion.InlineCompletionEventAdapter
import com.intellij.codeInsight.inline.completion.InlineCompletionEventType
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.editor.Editor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

internal class InlineAPIActivitiesListener(private val editor: Editor) : InlineCompletionEventAdapter {
  data class Result(val requestId: Long, val wasShown: Boolean, val finishType: InlineCompletionUsageTracker.ShownEvents.FinishType)

  /**
   * The flag covers one request: it is cleared on request, set on show and read on hide.
   */
  private val wasShown = AtomicBoolean(false)
  /**
   * Only the last REPLAY results are kept; a new one evicts the oldest, so a result read late may
   * be gone and getFor then waits until the timeout.
   */
  private val resultsFlow = MutableSharedFlow<Result>(replay = REPLAY, onBufferOverflow = BufferOverflow.DROP_OLDEST)

  override fun onRequest(event: InlineCompletionEventType.Request) {
    wasShown.set(false)
  }

  override fun onShow(event: InlineCompletionEventType.Show) {
    wasShown.set(true)
  }

  override fun onHide(event: InlineCompletionEventType.Hide) {
    // A hide with no active session or request emits nothing.
    val requestId = getRequestId() ?: return
    if (!resultsFlow.tryEmit(Result(requestId, wasShown.get(), event.finishType))) {
      thisLogger().error("Can't emit finish type for request $requestId")
    }
  }

  // Waits for the result of the given request; null if it doesn't arrive within the timeout.
  suspend fun getFor(requiredRequestId: Long): Result? {
    return withTimeoutOrNull(TIMEOUT) {
      // Completes on the first replayed or later result with the required id; if several share
      // that id, the oldest one still held wins.
      resultsFlow.first { it.requestId == requiredRequestId }
    }
  }

  /**
   * Returns null when the editor has no session or the session has no request.
   */
  private fun getRequestId(): Long? {
    val session = InlineCompletionSession.getOrNull(editor) ?: return null
    val request = session.request ?: return null
    return request.requestId
  }

  companion object {
    private const val REPLAY = 100
    private val TIMEOUT = 1.minutes
  }
}
