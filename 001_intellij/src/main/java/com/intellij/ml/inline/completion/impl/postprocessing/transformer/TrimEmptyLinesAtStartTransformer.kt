/*
 * Strips leading blank lines from a suggestion, but only when the caret's document line holds
 * nothing but whitespace. That line check runs once and is reused for every proposal.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.openapi.editor.Document
import com.intellij.util.DocumentUtil

/**
 * Removes blank lines at the start of the suggestion if the caret is inside a blank line
 *
 * ```
 * <start of line><caret><end of line>
 * ```
 */
class TrimEmptyLinesAtStartTransformer(
  private val document: Document,
  private val offset: Int
) : DiagnosableProposalTransformer("Trim empty lines at the start") {

  /**
   * Cached after first use, so later document edits are not reflected.
   */
  private val isCurrentLineEmpty by lazy {
    val line = document.getLineNumber(offset)
    val lineRange = DocumentUtil.getLineTextRange(document, line)
    val text = document.getText(lineRange)
    text.isBlank()
  }

  private fun String.removeBlankLinesIfNeeded(): String {
    if (!isCurrentLineEmpty) {
      return this
    }

    // Rejoining with "\n" turns any "\r\n" or "\r" breaks into "\n"; an all-blank suggestion
    // becomes empty.
    return this
      .lines()
      .toMutableList()
      .apply { while (firstOrNull()?.isBlank() == true) removeFirst() }
      .joinToString("\n")
  }

  override fun transform(proposal: RawMLCompletionProposal): RawMLCompletionProposal {
    return diagnoseMapping(proposal) {
      proposal.withSuggestion(proposal.suggestion.removeBlankLinesIfNeeded())
    }
  }
}
