/*
 * Builds the relevance checker for a session from the caret location's language and the service in
 * the call parameters. A RelevanceModelServiceImpl supplies the threshold, decision function and
 * random-pass probability for a ThresholdChecker. Any other service yields a DumbChecker given
 * only the language.
 */
package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.codeInsight.inline.completion.ml.TierCaretLocation
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierModelService
import com.intellij.platform.ml.LevelSignature
import com.intellij.platform.ml.MLModel
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.environment.get

object FilterThresholdCheckerProvider : MLModel.Provider<RelevanceChecker, RelevanceModelResponse> {
  override fun provideModel(callParameters: Environment, environment: Environment,
                            sessionTiers: List<LevelSignature<Set<Tier<*>>, Set<Tier<*>>>>): RelevanceChecker {
    // The cast throws ClassCastException if the call parameters hold a service of another type.
    val service = callParameters[TierModelService] as RelevanceModelService
    val language = environment[TierCaretLocation].language
    return if (service is RelevanceModelServiceImpl) {
      ThresholdChecker(service.modelProvider.threshold, service.modelProvider.model, sessionTiers, language, service.randomPassProbability)
    }
    else {
      DumbChecker(language)
    }
  }
}
