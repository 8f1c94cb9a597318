/*
 * Returns the fixed description text for the summed raw log-probability feature.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal object RawScoreDescription : () -> String {
  override fun invoke(): String = "Sum of logprobs of all tokens generated"
}
