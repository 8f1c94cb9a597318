/*
 * Wraps another logging strategy so that a finished session reaches the wrapped logger only when
 * the filter model's decision allows it or the application is an EAP build. registerLogComponents
 * first registers the base strategy's components. It then returns a logger that takes at most one
 * prediction from the session tree and reduces it to a decision. A missing tree, an empty
 * prediction list or a null prediction all count as a null decision. maybeLogComponents passes
 * that decision to allowFilterModelLogging before forwarding the unchanged arguments to the base
 * logger.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi

import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse
import com.intellij.platform.ml.LevelSignature
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.logs.MLSessionComponentRegister
import com.intellij.platform.ml.logs.MLSessionLogger
import com.intellij.platform.ml.logs.MLSessionLoggingStrategy
import com.intellij.platform.ml.logs.schema.EventField
import com.intellij.platform.ml.logs.schema.EventPair
import com.intellij.platform.ml.MLApiPlatform
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.session.AnalysedTierData
import com.intellij.platform.ml.session.AnalysedTierScheme
import com.intellij.platform.ml.session.DescribedTierScheme
import com.intellij.platform.ml.session.SessionTree
import com.intellij.platform.ml.session.getPredictions
import com.intellij.util.getApplication

/**
 * The purpose of this strategy is to skip the sessions according to filter model decisions.
 * In EAP builds, sessions are always logged.
 */
internal class FilterModelListeningLoggingStrategy(
  private val baseLoggingStrategy: MLSessionLoggingStrategy<RelevanceModelResponse>,
) : MLSessionLoggingStrategy<RelevanceModelResponse> {

  override fun registerLogComponents(
    sessionAnalysisDeclaration: List<EventField<*>>,
    sessionStructureAnalysisDeclaration: List<LevelSignature<
      Map<Tier<*>, AnalysedTierScheme>,
      Map<Tier<*>, DescribedTierScheme>>>,
    componentPrefix: String,
    componentRegister: MLSessionComponentRegister
  ): MLSessionLogger<RelevanceModelResponse> {
    // Registered once per call to this method; every session later logged through the returned
    // object reuses this same base logger.
    val baseLogger = baseLoggingStrategy.registerLogComponents(
      sessionAnalysisDeclaration,
      sessionStructureAnalysisDeclaration,
      componentPrefix,
      componentRegister
    )

    return object : MLSessionLogger<RelevanceModelResponse> {
      override fun logComponents(
        apiPlatform: MLApiPlatform,
        permanentSessionEnvironment: Environment,
        permanentCallParameters: Environment,
        session: List<EventPair<*>>,
        structure: SessionTree.RootContainer<Unit, AnalysedTierData, RelevanceModelResponse>?
      ) {
        // A null structure yields null predictions, which is treated the same as having no
        // prediction.
        val predictions = structure?.getPredictions()
        if (predictions == null) {
          maybeLogComponents(
            baseLogger, apiPlatform, permanentSessionEnvironment, permanentCallParameters, session, structure, null
          )
          return
        }
        // More than one prediction throws IllegalArgumentException, so such a session is not
        // logged at all.
        require(predictions.size <= 1)
        if (predictions.isEmpty()) {
          maybeLogComponents(
            baseLogger, apiPlatform, permanentSessionEnvironment, permanentCallParameters, session, structure, null
          )
        }
        else {
          // The single prediction may itself be null, giving a null decision just like the empty
          // case.
          maybeLogComponents(
            baseLogger, apiPlatform, permanentSessionEnvironment, permanentCallParameters, session, structure, predictions[0]?.decision
          )
        }
      }

      private fun maybeLogComponents(
        baseLogger: MLSessionLogger<RelevanceModelResponse>,
        apiPlatform: MLApiPlatform,
        permanentSessionEnvironment: Environment,
        permanentCallParameters: Environment,
        session: List<EventPair<*>>,
        structure: SessionTree.RootContainer<Unit, AnalysedTierData, RelevanceModelResponse>?,
        filterModelDecision: RelevanceModelResponse.Decision?
      ) {
        // The left operand runs first, so the random draw in allowFilterModelLogging happens even
        // in EAP builds, where the result is then ignored.
        if (allowFilterModelLogging(filterModelDecision) || getApplication().isEAP) {
          baseLogger.logComponents(apiPlatform, permanentSessionEnvironment, permanentCallParameters, session, structure)
        }
      }
    }
  }
}
