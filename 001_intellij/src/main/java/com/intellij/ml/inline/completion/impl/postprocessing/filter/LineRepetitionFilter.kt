package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.grouper.SameTextGrouper

/**
 * Drops suggestions in which a line with letters or digits stands twice; lines of brackets and
 * punctuation alone may repeat.
 */
internal object LineRepetitionFilter : ProposalFilter.Adapter("line repetition") {
  override fun checkRaw(proposal: RawMLCompletionProposal): Boolean {
    // Lines are compared trimmed, so indentation does not hide a repeat; lines without letters,
    // digits or underscores are ignored.
    val lines = proposal.suggestion.lines().map { it.trim() }.filter { SameTextGrouper.filterValuable(it).isNotEmpty() }
    return lines.size == lines.toSet().size
  }
}
