/*
 * Maps a token name to a double feature keyed by the name plus "_entropy", so "t1" gives
 * "t1_entropy", described by TokenEntropyDescription.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.platform.ml.feature.FeatureDeclaration

internal object TokenEntropyFeature : (String) -> FeatureDeclaration<Double> {
  override fun invoke(token: String): FeatureDeclaration<Double> {
    return FeatureDeclaration.double(key = "${token}_entropy", description = TokenEntropyDescription(token))
  }
}
