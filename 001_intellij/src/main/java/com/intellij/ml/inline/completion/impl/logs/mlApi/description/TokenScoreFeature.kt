/*
 * Declares a double-valued feature for a token's cumulative log-probability score.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.platform.ml.feature.FeatureDeclaration

/**
 * For example, "first" gives the name "first_score".
 */
fun tokenScoreFeature(feature: String): FeatureDeclaration<Double> =
  FeatureDeclaration.double(feature + "_score") { "Sum of logprobs of the $feature and all tokens generated before" }
