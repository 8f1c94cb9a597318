/*
 * Passes an analyzed proposal only when it satisfies the configured RedCodePolicy; the decision is
 * made by the satisfies extension, and this filter only binds a policy to it.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.satisfies

internal class IncorrectCodeFilter(private val redCodePolicy: RedCodePolicy) : ProposalFilter.Adapter("red or unknown code") {
  override fun checkAnalyzed(proposal: AnalyzedMLCompletionProposal): Boolean =
    proposal.satisfies(redCodePolicy)
}
