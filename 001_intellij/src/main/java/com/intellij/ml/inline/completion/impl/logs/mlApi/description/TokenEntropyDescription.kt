/*
 * Builds per-token entropy description text, splicing the stored token name into the sentence each
 * time it is invoked.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal class TokenEntropyDescription(private val token: String) : () -> String {
  override fun invoke(): String = "Entropy of the probability distribution for the $token. Normalized probabilities are used here"
}
