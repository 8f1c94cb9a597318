package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange

/**
 * Removes leading whitespace of the proposal suggestion if only whitespace is present before offset in the current line
 *
 * ```
 * <start of line><spaces><caret>
 * ```
 */
class TrimExtraIndentsAtStartTransformer(
  private val document: Document,
  private val offset: Int
) : DiagnosableProposalTransformer("Trim extra indents at the start") {

  private val isLineEmptyBeforeOffset by lazy {
    val line = document.getLineNumber(offset)
    val lineStart = document.getLineStartOffset(line)
    // This is true when the text between the line start and the offset is empty, so a caret at
    // column zero also counts.
    val text = document.getText(TextRange(lineStart, offset))
    text.isBlank()
  }

  override fun transform(proposal: RawMLCompletionProposal): RawMLCompletionProposal {
    return diagnoseMapping(proposal) {
      if (!isLineEmptyBeforeOffset) {
        return@diagnoseMapping proposal
      }
      // The trimmed whitespace includes line breaks, so leading blank lines go as well, not just
      // the indent.
      proposal.withSuggestion { suggestion ->
        suggestion.trimStart()
      }
    }
  }
}
