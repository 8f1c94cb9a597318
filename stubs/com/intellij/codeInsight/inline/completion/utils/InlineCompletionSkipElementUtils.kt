// Stand-in for the platform's helper that turns characters of a suggestion into skip elements.
package com.intellij.codeInsight.inline.completion.utils

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElementManipulator
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionSkipTextElement

object InlineCompletionSkipElementUtils {
  /** Splits the elements so that the character at each of the sorted [offsets] becomes a skip element. */
  fun insertSkipElementsAt(elements: List<InlineCompletionElement>, offsets: List<Int>): List<InlineCompletionElement> {
    if (offsets.isEmpty()) return elements
    val result = mutableListOf<InlineCompletionElement>()
    var start = 0
    for (element in elements) {
      val manipulator = InlineCompletionElementManipulator.getApplicable(element)
      var from = 0
      for (offset in offsets.filter { it >= start && it < start + element.text.length }) {
        val local = offset - start
        if (local > from) manipulator?.substring(element, from, local)?.let(result::add)
        result += InlineCompletionSkipTextElement(element.text[local].toString())
        from = local + 1
      }
      if (from < element.text.length) result += if (from == 0) element else manipulator?.substring(element, from, element.text.length) ?: element
      start += element.text.length
    }
    return result
  }
}
