/*
 * Drops raw proposals whose score is not strictly above 0.01, so a score of exactly 0.01 is
 * rejected.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

object ScoreFilter : ProposalFilter.Adapter("low score") {
  private const val scoreThreshold = 0.01
  override fun checkRaw(proposal: RawMLCompletionProposal): Boolean {
    return proposal.score > scoreThreshold
  }
}
