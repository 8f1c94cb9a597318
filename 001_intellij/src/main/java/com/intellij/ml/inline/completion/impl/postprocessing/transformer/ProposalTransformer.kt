package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

/**
 * One step of the pipeline that rewrites the text of a raw proposal.
 */
interface ProposalTransformer {
  /**
   * Implementations may hand back the same instance when nothing changes.
   */
  fun transform(proposal: RawMLCompletionProposal): RawMLCompletionProposal
}
