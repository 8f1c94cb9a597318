/*
 * Fallback relevance checker for a language that never runs a model. Every prediction is
 * UNAVAILABLE, it declares no features, and it reports version 0.0.0, whatever environments or
 * features are passed.
 */
package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.lang.Language
import com.intellij.openapi.util.Version
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureSelector

internal class DumbChecker(override val language: Language) : RelevanceChecker {
  override fun predict(
    callParameters: List<Environment>,
    features: Map<Tier<*>, Set<Feature>>,
  ): RelevanceModelResponse {
    return RelevanceModelResponse.UNAVAILABLE
  }

  override val knownFeatures: Map<Tier<*>, FeatureSelector> = emptyMap()

  override val version: Version = Version(0, 0, 0)
}
