package com.intellij.ml.inline.completion.impl.logs.mlApi

import com.intellij.ml.inline.completion.impl.logs.mlApi.analysers.InlineAPIActivitiesAnalyser
import com.intellij.ml.inline.completion.impl.logs.mlApi.analysers.UnhandledExceptionAnalyser
import com.intellij.ml.inline.completion.impl.relevance.RelevanceChecker
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse
import com.intellij.platform.ml.analysis.SessionAnalyser
import com.intellij.platform.ml.logs.MLSessionLoggingStrategy
import com.intellij.platform.ml.logs.MLTaskLogging

/**
 * What the inline filter task's sessions log: the filter model's prediction, kept or dropped by its
 * decision, with how the inline completion ended and the class of any exception that ended the session.
 */
internal class InlineFilterTaskLogging : MLTaskLogging<RelevanceChecker, RelevanceModelResponse> {
  override val loggingStrategy: MLSessionLoggingStrategy<RelevanceModelResponse> = buildFilterModelListeningLoggingStrategy()

  /**
   * UnhandledExceptionAnalyser is passed as a single object; InlineAPIActivitiesAnalyser is a new
   * instance for each logging object.
   */
  override val analysers: List<SessionAnalyser<RelevanceChecker, RelevanceModelResponse>> =
    listOf(InlineAPIActivitiesAnalyser(), UnhandledExceptionAnalyser)
}
