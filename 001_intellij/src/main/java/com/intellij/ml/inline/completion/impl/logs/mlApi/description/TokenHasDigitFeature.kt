/*
 * Maps a token name to a boolean feature keyed by the name plus "_has_digit", so "t1" gives
 * "t1_has_digit", described by TokenHasDigitDescription.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.platform.ml.feature.FeatureDeclaration

internal object TokenHasDigitFeature : (String) -> FeatureDeclaration<Boolean> {
  override fun invoke(token: String): FeatureDeclaration<Boolean> {
    return FeatureDeclaration.boolean(key = "${token}_has_digit", description = TokenHasDigitDescription(token = token))
  }
}
