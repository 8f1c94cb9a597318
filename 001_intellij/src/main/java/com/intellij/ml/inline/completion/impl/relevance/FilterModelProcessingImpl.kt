/*
 * Decides whether an ML completion proposal passes by asking a filter model run in an ML session
 * for the given task. The response comes either from a mock or from a session built over the caret
 * location, language kit and inline request id. The response and the verdict are then logged
 * before the verdict is returned.
 */
package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.codeInsight.inline.completion.ml.CaretLocation
import com.intellij.codeInsight.inline.completion.ml.TierCaretLocation
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionParameters
import com.intellij.ml.inline.completion.impl.diagnostic.FilterModelMessage
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionSessionLogger
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierInlineRequestId
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierLanguageKit
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierModelService
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierMLCompletionProposal
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.impl.startMLSession
import com.intellij.platform.ml.session.requireSuccess
import com.intellij.platform.ml.session.withPredictions
import com.intellij.platform.ml.with

internal class FilterModelProcessingImpl(
  private val task: FilterTask,
  private val parameters: MLCompletionParameters,
  private val kit: MLCompletionLanguageKit,
  private val sessionLogger: MLCompletionSessionLogger,
  private val enableFiltering: Boolean,
) : FilterModelProcessing {
  override suspend fun run(proposal: AnalyzedMLCompletionProposal): Boolean {
    val filterModelResponse = requestFilterModel(proposal)
    // With filtering disabled every proposal passes, yet the model is still queried and logged;
    // otherwise only a SKIP decision rejects, so any other decision passes.
    val pass = !enableFiltering || filterModelResponse.decision != RelevanceModelResponse.Decision.SKIP

    sessionLogger.sendSessionMessage(
      FilterModelMessage(proposal, filterModelResponse, pass)
    )

    return pass
  }

  private suspend fun requestFilterModel(proposal: AnalyzedMLCompletionProposal): RelevanceModelResponse {
    // A mocked response short-circuits everything below, so no session is started.
    MockFilterModelService.getInstance().mocked?.let {
      return it
    }

    val caretLocation = CaretLocation(
      parameters.file,
      parameters.editor,
      parameters.offset,
      parameters.fileLanguage
    )

    // The model service goes into the system environment, kept apart from the per-request tiers in
    // the second environment.
    val systemEnvironment = Environment.of(TierModelService with kit.filterModelService)
    val environment = Environment.of(
      TierCaretLocation with caretLocation,
      TierLanguageKit with kit,
      TierInlineRequestId with parameters.inlineRequest.requestId
    )

    val mlSession = task.startMLSession(systemEnvironment, environment).requireSuccess()
    // The proposal is supplied only at prediction time, so the session itself depends on
    // request-level context alone.
    return mlSession.withPredictions { model ->
      model.predictConsidering(Environment.of(), Environment.of(TierMLCompletionProposal with proposal))
    }
  }
}
