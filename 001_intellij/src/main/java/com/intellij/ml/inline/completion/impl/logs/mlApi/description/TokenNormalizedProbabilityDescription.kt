/*
 * Builds per-token description text for a normalized log probability, whose wording says that
 * vocabulary tokens not matching the prefix are masked before log-softmax.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal class TokenNormalizedProbabilityDescription(private val token: String): () -> String {
  override fun invoke(): String = "Normalized log probability of the $token. Normalization here is setting to -inf logprobs of other tokens in vocab that don't match prefix (if prefix is present) and taking logsoftmax after that"
}
