/*
 * Logs the class of any exception that ends a relevance-checking session in failure, as a single
 * class-valued field. It is a stateless singleton, so one instance serves every session.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.analysers

import com.intellij.ml.inline.completion.impl.relevance.RelevanceChecker
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse
import com.intellij.platform.ml.analysis.SessionAnalyser
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.logs.NO_DESCRIPTION
import com.intellij.platform.ml.logs.schema.ClassEventField
import com.intellij.platform.ml.logs.schema.EventField
import com.intellij.platform.ml.logs.schema.EventPair

object UnhandledExceptionAnalyser : SessionAnalyser.Default<RelevanceChecker, RelevanceModelResponse>() {
  private val THROWABLE_CLASS = ClassEventField("throwable_class", NO_DESCRIPTION)

  override val declaration: List<EventField<*>> = listOf(THROWABLE_CLASS)

  override suspend fun onSessionFailedWithException(
    callParameters: Environment,
    sessionEnvironment: Environment,
    exception: Throwable
  ): List<EventPair<*>> {
    // Logs the runtime class, so a thrown IllegalStateException is recorded as that class rather
    // than as Throwable; the message and stack trace are not logged.
    return listOf(THROWABLE_CLASS.with(exception.javaClass))
  }
}
