package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext

/**
 * Compares proposals with the text that follows the caret on its line.
 */
internal class MLCompletionProposalMatcher(context: MLCompletionProposalsContext) {
  /**
   * Only the caret's own line counts; text on later lines is never matched.
   */
  private val lineAfterCaret: String = context.afterOffset.text.substringBefore('\n')

  /**
   * The length of the longest end of the suggestion that the line after the caret starts with:
   * that text is already there, e.g. 2 for `x);` before `);`.
   */
  fun matchProposalEnd(proposal: RawMLCompletionProposal): Int {
    val suggestion = proposal.suggestion
    // Longest first, so the first hit is the maximum; an empty suggestion or an empty line gives
    // 0.
    for (length in minOf(suggestion.length, lineAfterCaret.length) downTo 1) {
      if (suggestion.endsWith(lineAfterCaret.substring(0, length))) return length
    }
    return 0
  }
}
