package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

/**
 * Drops suggestions with any character outside ASCII.
 */
internal object ASCIIFilter : ProposalFilter.Adapter("non-ASCII") {
  /**
   * Codes below 128 are ASCII: tabs and newlines pass, while any accented letter fails.
   */
  override fun checkRaw(proposal: RawMLCompletionProposal): Boolean = proposal.suggestion.all { it.code < 128 }
}
