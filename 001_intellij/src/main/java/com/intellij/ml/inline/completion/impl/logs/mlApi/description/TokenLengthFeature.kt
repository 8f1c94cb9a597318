/*
 * Maps a token name to an int feature keyed by the name plus "_length", so "t1" gives "t1_length",
 * described by TokenLengthDescription.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.platform.ml.feature.FeatureDeclaration

internal object TokenLengthFeature : (String) -> FeatureDeclaration<Int> {
  override fun invoke(token: String): FeatureDeclaration<Int> {
    return FeatureDeclaration.int(key = "${token}_length", description = TokenLengthDescription(token = token))
  }
}
