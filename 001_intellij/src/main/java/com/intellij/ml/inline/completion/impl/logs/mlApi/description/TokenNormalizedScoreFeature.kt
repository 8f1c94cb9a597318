/*
 * Declares a double-valued feature holding a token's normalized score.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.platform.ml.feature.FeatureDeclaration

/**
 * For example, "top" gives the feature name "top_normalized_score".
 */
fun tokenNormalizedScoreFeature(feature: String): FeatureDeclaration<Double> =
  FeatureDeclaration.double(feature + "_normalized_score") { "Normalized score of $feature" }
