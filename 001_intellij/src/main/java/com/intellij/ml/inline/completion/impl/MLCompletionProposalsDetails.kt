/*
 * Typed keys for values stored in a proposal's details: the normalized score, matched symbol
 * indices, token info and rollback prefix.
 */
package com.intellij.ml.inline.completion.impl

import com.intellij.ml.inline.completion.impl.logs.mlApi.TokensInfo
import com.intellij.openapi.util.Key

internal object MLCompletionProposalsDetails {
  val NORMALIZED_GENERATION_SCORE: Key<Double> = Key("normalized-generation-score")
  val MATCHED_SYMBOLS_INDICES: Key<Set<Int>> = Key("matched-symbols-indices")
  val TOKENS_INFO: Key<TokensInfo> = Key("tokens-info")
  val ROLLBACK_PREFIX: Key<String> = Key("rollback-prefix")
}
