package com.intellij.ml.inline.completion.impl.postprocessing.grouper

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

/**
 * Groups proposals with the same text under the first of them, keeping the input order.
 */
object SameTextGrouper : RawProposalsGrouper {
  /**
   * groupBy keeps first-seen order, so keys follow the input. Only exact text matches, so
   * whitespace differences keep proposals apart.
   */
  override fun groupSimilar(proposals: List<RawMLCompletionProposal>): Map<RawMLCompletionProposal, List<RawMLCompletionProposal>> =
    proposals.groupBy { it.suggestion }.values.associateBy({ it.first() }, { it })

  /**
   * The letters, digits and underscores of the text: what is left once brackets, quotes,
   * punctuation and whitespace are dropped.
   */
  fun filterValuable(text: String): String = text.filter { it.isLetterOrDigit() || it == '_' }
}
