/*
 * Scores a completion's features with a ScorePredictor and turns the score into a pass, skip or
 * random-pass decision against a fixed threshold. The public constructor wraps the decision
 * function in a ScorePredictor and parses its version string when one is present.
 */
package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.internal.ml.DecisionFunction
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.randomPass
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse.Decision
import com.intellij.openapi.util.Version
import com.intellij.platform.ml.LevelSignature
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureSelector

class ThresholdChecker private constructor(private val scorePredictor: ScorePredictor,
                                           override val version: Version?,
                                           override val language: Language,
                                           private val threshold: Double,
                                           private val randomPassProbability: Double)
  : RelevanceChecker {
  override val knownFeatures: Map<Tier<*>, FeatureSelector> = scorePredictor.knownFeatures

  constructor(threshold: Double,
              decisionFunction: DecisionFunction,
              sessionTiers: List<LevelSignature<Set<Tier<*>>, Set<Tier<*>>>>,
              language: Language,
              randomPassProbability: Double)
    : this(ScorePredictor(decisionFunction, sessionTiers),
           decisionFunction.version()?.let(Version::parseVersion),
           language,
           threshold,
           randomPassProbability)

  override fun predict(callParameters: List<Environment>, features: Map<Tier<*>, Set<Feature>>): RelevanceModelResponse {
    val estimatedScore: Double = scorePredictor.predict(callParameters, features)
    // The random pass is tried first, so it can turn a would-be SKIP into RANDOM_PASS. Otherwise a
    // score equal to the threshold passes: with threshold 0.5, a score of 0.5 gives PASS and 0.49
    // gives SKIP.
    val decision: Decision = when {
      randomPass(probability = randomPassProbability) -> Decision.RANDOM_PASS
      estimatedScore >= threshold -> Decision.PASS
      else -> Decision.SKIP
    }
    // The estimated score is returned with every decision, random passes included.
    return RelevanceModelResponse(estimatedScore, decision)
  }
}
