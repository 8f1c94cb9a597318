package com.intellij.ml.inline.completion.impl.postprocessing.grouper

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

/**
 * Merges similar proposals: each key of the result stands for the proposals listed under it.
 */
interface RawProposalsGrouper {
  fun groupSimilar(proposals: List<RawMLCompletionProposal>): Map<RawMLCompletionProposal, List<RawMLCompletionProposal>>
}
