/*
 * Builds per-token description text for the cumulative normalized log-probability that ends at the
 * named token.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal class TokenNormalizedScoreDescription(private val token: String) : () -> String {
  override fun invoke(): String = "Sum of normalized logprobs of the $token and all tokens generated before"
}
