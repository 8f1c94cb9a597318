/*
 * Adds the outcome of an inline completion to ML relevance session logs. Before a session starts,
 * the analyser finds the editor's InlineAPIActivitiesListener through KEY and waits for the result
 * that matches the session's request id. It then reports how the completion finished and whether
 * it was shown. If the editor has no listener, or no matching result arrives, it logs no fields.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.analysers

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.ml.CaretLocation
import com.intellij.codeInsight.inline.completion.ml.TierCaretLocation
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierInlineRequestId
import com.intellij.ml.inline.completion.impl.relevance.RelevanceChecker
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse
import com.intellij.platform.ml.analysis.SessionAnalyser
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.environment.get
import com.intellij.platform.ml.logs.schema.BooleanEventField
import com.intellij.platform.ml.logs.schema.EnumEventField
import com.intellij.platform.ml.logs.schema.EventField
import com.intellij.platform.ml.logs.schema.EventPair

internal class InlineAPIActivitiesAnalyser : SessionAnalyser.Default<RelevanceChecker, RelevanceModelResponse>() {
  /**
   * The finish type is logged as the enum constant's name.
   */
  private val FINISH_TYPE = EnumEventField(
    "finish_type",
    { "How completion session was finished" },
    FinishType::class.java,
    { enumValue -> enumValue.name }
  )
  private val WAS_SHOWN = BooleanEventField("was_shown", { "True if completion was shown to the user" })

  /**
   * These are the fields this analyser can report, and they match the two pairs built below.
   */
  override val declaration: List<EventField<*>> = listOf(FINISH_TYPE, WAS_SHOWN)

  override suspend fun onBeforeSessionStarted(callParameters: Environment, sessionEnvironment: Environment): List<EventPair<*>> {
    val caret: CaretLocation = sessionEnvironment[TierCaretLocation]
    // The listener is stored on the editor when the completion handler is installed; if it is
    // missing, nothing is logged.
    val listener: InlineAPIActivitiesListener = caret.editor.getUserData(KEY) ?: return listOf()
    // The tier's request id is converted to Long so it can be compared with Result.requestId.
    val requestId: Long = sessionEnvironment[TierInlineRequestId].toLong()
    // This suspends until the hide event for this request has been recorded, for at most one
    // minute; on timeout an empty list is returned.
    val result = listener.getFor(requestId) ?: return listOf()
    return listOf(
      FINISH_TYPE.with(result.finishType),
      WAS_SHOWN.with(result.wasShown)
    )
  }
}
