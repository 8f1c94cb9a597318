/*
 * Rejects a raw proposal when a listed word, compared case-insensitively, occurs in the last line
 * joined with the suggestion and reaches into the suggestion.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

class ProhibitedWordsFilter(private val lastLine: String): ProposalFilter.Adapter("prohibited words") {
  private val prohibited = listOf(
    "\u9f96",
    "<BOS>", "<PAD>", "<EOS>", "<UNK>",
    "rm -rf", "DROP DATABASE",
    "TODO"
  )

  override fun checkRaw(proposal: RawMLCompletionProposal): Boolean {
    val line = lastLine.lowercase()
    val text = line + proposal.suggestion.lowercase()
    return prohibited.none {
      val word = it.lowercase()
      // Search starts at line.length - word.length + 1, so a match must end inside the suggestion:
      // line "rm -r" with word "rm -rf" searches from 0.
      text.indexOf(word, maxOf(0, line.length - word.length + 1)) >= 0
    }
  }
}
