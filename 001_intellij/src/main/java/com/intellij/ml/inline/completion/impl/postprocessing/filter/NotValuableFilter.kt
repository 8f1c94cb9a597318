/*
 * Rejects raw and cached proposals that look trivial: a suggestion passes if
 * SameTextGrouper.filterValuable leaves more than minLength characters, or if it holds two word
 * runs split by other characters.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.CachedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.grouper.SameTextGrouper

internal class NotValuableFilter(private val minLength: Int) : ProposalFilter.Adapter("not valuable") {
  /**
   * Matches e.g. "a.b" or "x = y", because the separator run must contain no letter, digit or
   * underscore.
   */
  private val twoPartsSeparatedPattern = """.*\w+[^a-zA-Z0-9_]+\w+.*""".toRegex()

  override fun checkRaw(proposal: RawMLCompletionProposal): Boolean {
    return filterValuable(proposal.suggestion)
  }

  override fun checkCached(proposal: CachedMLCompletionProposal): Boolean {
    return filterValuable(proposal.suggestion)
  }

  private fun filterValuable(suggestion: String): Boolean {
    return SameTextGrouper.filterValuable(suggestion).length > minLength
           || twoPartsSeparatedPattern.matches(suggestion)
  }
}
