/*
 * Returns the fixed description text for the summed normalized log-probability feature.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal object RawPrefixNormalizedScoreDescription : () -> String {
  override fun invoke(): String = "Sum of normalized logprobs of all tokens generated"
}
