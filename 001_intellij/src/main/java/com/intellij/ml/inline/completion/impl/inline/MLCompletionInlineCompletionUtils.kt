/*
 * Turns an analyzed ML proposal into inline completion elements, and decides whether a request may
 * show a suggestion at all. The suggestion and its suffix are rendered as highlighted elements or
 * as plain gray text, depending on a setting. Skip elements are then spliced in at the
 * matched-symbol indices. Shortcut hint elements are appended only when the hint setting is on and
 * the client session is local. Request applicability depends on what remains after the request end
 * offset on its line.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionGrayTextElement
import com.intellij.codeInsight.inline.completion.utils.InlineCompletionSkipElementUtils
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionSettings
import com.intellij.ml.inline.completion.impl.inline.shortcut.InlineChooseShortcutElement
import com.intellij.ml.inline.completion.impl.inline.shortcut.InlineShortcutHintElement
import com.intellij.ml.inline.completion.impl.inline.shortcut.ShowInlineShortcutState
import com.intellij.ml.inline.completion.impl.postprocessing.grouper.SameTextGrouper
import com.intellij.openapi.application.readAction
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.TextRange
import com.intellij.util.application

object MLCompletionInlineCompletionUtils {

  suspend fun AnalyzedMLCompletionProposal.getInlineCompletionElements(editor: Editor): List<InlineCompletionElement> {
    // The suffix is rendered together with the suggestion, so the highlighting covers the combined
    // text.
    val fullSuggestion = suggestion + suffix

    val completions =
      if (MLCompletionSettings.getInstance().state.useHighlighter)
        readAction { MLCompletionHighlighterUtils.highlight(editor, editor.caretModel.offset, fullSuggestion, correctnessState.highlights()) }
      else
        listOf(InlineCompletionGrayTextElement(fullSuggestion))

    // Indices are sorted in ascending order before splicing. If the details have no matched-symbol
    // entry, the list is empty.
    val matchedSymbols = details[MLCompletionProposalsDetails.MATCHED_SYMBOLS_INDICES]?.toList()?.sorted() ?: emptyList()
    return buildList<InlineCompletionElement> {
      InlineCompletionSkipElementUtils.insertSkipElementsAt(completions, matchedSymbols).forEach { add(it) }

      // Returning here leaves only the completion and skip elements, with no shortcut hints.
      if (!isShortcutHintEnabled()) return@buildList

      val lineNumber = readAction { editor.document.getLineNumber(editor.caretModel.offset) }
      // The choice element is added only in the SHOW_CHOICE state, and it always comes before the
      // hint element.
      if (ShowInlineShortcutState.state == ShowInlineShortcutState.SHOW_CHOICE) {
        add(InlineChooseShortcutElement(lineNumber))
      }
      // The hint is told whether the suggestion itself, without the suffix, spans more than one
      // line.
      add(InlineShortcutHintElement(lineNumber, suggestion.contains('\n')))
    }
  }

  // Applicable only when nothing valuable follows the caret on its line.
  suspend fun isApplicableRequest(request: InlineCompletionRequest): Boolean {
    // A cancelled lookup never leads to an inline suggestion.
    if (request.event is InlineCompletionEvent.LookupCancelled) return false

    // This takes the text from the end offset to the end of that line. For example, an end offset
    // of 10 on a line ending at 14 yields the characters at 10 through 13.
    val posText = readAction {
      ProgressManager.checkCanceled()
      val endLine = request.document.getLineNumber(request.endOffset)
      request.document.getText(TextRange(request.endOffset, request.document.getLineEndOffset(endLine)))
    }

    // The request is applicable only if the grouper keeps nothing from that tail, for instance
    // when the tail is empty.
    return SameTextGrouper.filterValuable(posText).isEmpty()
  }

  /**
   * Both conditions must hold: the hint setting must be enabled and the current client session
   * must be local.
   */
  private fun isShortcutHintEnabled(): Boolean {
    return MLCompletionSettings.getInstance().state.inlineHintState.isEnabled
           && ClientSessionsUtil.getCurrentSession(application).isLocal
  }
}
