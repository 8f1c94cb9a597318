/*
 * Declares the contract that turns a raw completion proposal into an analyzed one.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.analyzer

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

interface ProposalAnalyzer {
  fun analyze(proposal: RawMLCompletionProposal): AnalyzedMLCompletionProposal
}
