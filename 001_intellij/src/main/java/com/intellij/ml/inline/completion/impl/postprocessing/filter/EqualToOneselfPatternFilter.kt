package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

/**
 * Drops suggestions with a line that assigns or compares a name with itself, such as `a = a` or
 * `x.y == x.y`.
 */
internal object EqualToOneselfPatternFilter : ProposalFilter.Adapter("equal to oneself") {
  /**
   * `\1` demands the same name on both sides. One to three `=` signs match, and a trailing `;` is
   * allowed.
   */
  private val pattern = """^\s*([A-Za-z_$][\w$.]*)\s*={1,3}\s*\1\s*;?\s*$""".toRegex()

  override fun checkRaw(proposal: RawMLCompletionProposal): Boolean =
    proposal.suggestion.lines().none { pattern.matches(it) }
}
