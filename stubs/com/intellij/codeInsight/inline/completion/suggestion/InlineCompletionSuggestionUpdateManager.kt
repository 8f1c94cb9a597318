// Stand-in for the platform's update of a shown suggestion as the user types: typed text that the
// suggestion starts with is taken off it; anything else invalidates it.
package com.intellij.codeInsight.inline.completion.suggestion

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElementManipulator

interface InlineCompletionVariant {
  data class Snapshot(val elements: List<InlineCompletionElement>)
}

interface InlineCompletionSuggestionUpdateManager {
  sealed interface UpdateResult {
    data class Changed(val snapshot: InlineCompletionVariant.Snapshot) : UpdateResult
    data object Same : UpdateResult
    data object Invalidated : UpdateResult
  }

  fun update(event: InlineCompletionEvent, variant: InlineCompletionVariant.Snapshot): UpdateResult

  open class Default : InlineCompletionSuggestionUpdateManager {
    override fun update(event: InlineCompletionEvent, variant: InlineCompletionVariant.Snapshot): UpdateResult = when (event) {
      is InlineCompletionEvent.DocumentChange -> onDocumentChange(event, variant)
      else -> UpdateResult.Invalidated
    }

    open fun onDocumentChange(event: InlineCompletionEvent.DocumentChange, variant: InlineCompletionVariant.Snapshot): UpdateResult {
      var typed = event.typing.typed
      val elements = variant.elements.toMutableList()
      while (typed.isNotEmpty()) {
        val first = elements.firstOrNull() ?: return UpdateResult.Invalidated
        val common = first.text.commonPrefixWith(typed)
        if (common.isEmpty()) return UpdateResult.Invalidated
        typed = typed.substring(common.length)
        elements.removeFirst()
        if (common.length < first.text.length) {
          InlineCompletionElementManipulator.getApplicable(first)?.substring(first, common.length, first.text.length)?.let { elements.add(0, it) }
        }
      }
      return UpdateResult.Changed(variant.copy(elements = elements))
    }
  }
}
