/*
 * Contract for deciding whether a completion proposal passes filtering; EMPTY passes every
 * proposal without consulting any model.
 */
package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal

interface FilterModelProcessing {
  object EMPTY : FilterModelProcessing {
    override suspend fun run(proposal: AnalyzedMLCompletionProposal): Boolean = true
  }

  suspend fun run(proposal: AnalyzedMLCompletionProposal): Boolean
}
