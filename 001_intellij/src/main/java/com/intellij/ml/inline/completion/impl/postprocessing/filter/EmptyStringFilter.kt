/*
 * Rejects raw proposals whose suggestion is empty; a whitespace-only suggestion is not empty and
 * passes.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

internal object EmptyStringFilter : ProposalFilter.Adapter("empty") {
  override fun checkRaw(proposal: RawMLCompletionProposal): Boolean {
    return proposal.suggestion.isNotEmpty()
  }
}
