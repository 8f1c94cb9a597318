package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.openapi.editor.Document

/**
 * Cuts the suggestion at the first non-blank line (after the first one) that is indented less than
 * the current line in the document.
 */
internal class TrimOutOfScopeSimpleTransformer(
  private val document: Document,
  private val offset: Int
) : DiagnosableProposalTransformer("Trim out of scope simple transformer") {

  override fun transform(proposal: RawMLCompletionProposal): RawMLCompletionProposal =
    proposal.diagnoseMapping {
      val lineNumber = document.getLineNumber(offset)
      val curLine = document.text.substring(document.getLineStartOffset(lineNumber), offset)
      // A current line made only of whitespace counts its full length as the indentation, e.g. "
      // " gives 4.
      val indentation = curLine.indexOfFirst { !it.isWhitespace() }.let { if (it >= 0) it else curLine.length }

      // The first line is always kept because it continues the text already typed on the current
      // line.
      val newText = proposal.suggestion.lines()
        .withIndex()
        .takeWhile { (i, line) ->
          i == 0 || line.isBlank() || line.indexOfFirst { !it.isWhitespace() } >= indentation
        }.joinToString("\n") { (_, line) -> line }

      proposal.withSuggestion(newText)
    }
}
