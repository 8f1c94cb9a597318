/*
 * Wraps an analyzed proposal for caching and exposes its details, score and suggestion. toRaw
 * builds a new raw proposal whose details copy only the keys listed in detailsToCopyOnToRaw.
 */
package com.intellij.ml.inline.completion.impl

import com.intellij.openapi.util.Key

data class CachedMLCompletionProposal(
  private val source: AnalyzedMLCompletionProposal,
  private val detailsToCopyOnToRaw: List<Key<*>>
) : MLCompletionProposal {

  override val details: DetailsHolder
    get() = source.details

  override val score: Double
    get() = source.score

  override val suggestion: String
    get() = source.suggestion

  fun toRaw(): RawMLCompletionProposal {
    return RawMLCompletionProposal(
      suggestion = source.suggestion,
      score = source.score,
      details = source.details.clone(detailsToCopyOnToRaw),
    )
  }
}
