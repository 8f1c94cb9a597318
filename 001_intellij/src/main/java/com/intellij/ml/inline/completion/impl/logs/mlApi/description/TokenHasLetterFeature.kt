/*
 * Maps a token name to a boolean feature keyed by the name plus "_has_letter", so "t1" gives
 * "t1_has_letter", described by TokenHasLetterDescription.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.platform.ml.feature.FeatureDeclaration

internal object TokenHasLetterFeature : (String) -> FeatureDeclaration<Boolean> {
  override fun invoke(token: String): FeatureDeclaration<Boolean> {
    return FeatureDeclaration.boolean(key = "${token}_has_letter", description= TokenHasLetterDescription(token = token))
  }
}
