/*
 * Returns the fixed description text for the count of vocabulary tokens in a proposal.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

internal object TokensDescription : () -> String {
  override fun invoke(): String = "Num of tokens (from vocab) in proposal"
}
