/*
 * Maps a token name to a double feature keyed by the name plus "_normalized_probability", so "t1"
 * gives "t1_normalized_probability", described by TokenNormalizedProbabilityDescription.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.platform.ml.feature.FeatureDeclaration

internal object TokenNormalizedProbabilityFeature : (String) -> FeatureDeclaration<Double> {
  override fun invoke(token: String): FeatureDeclaration<Double> {
    return FeatureDeclaration.double(key = "${token}_normalized_probability", description = TokenNormalizedProbabilityDescription(token = token))
  }
}
