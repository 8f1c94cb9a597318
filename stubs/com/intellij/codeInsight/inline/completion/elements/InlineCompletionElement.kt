// Stand-in for the platform's inline completion elements: text shown after the caret, and text already
// in the editor that accepting steps over.
package com.intellij.codeInsight.inline.completion.elements

import com.intellij.openapi.editor.markup.TextAttributes
import java.awt.Color

interface InlineCompletionElement {
  val text: String
}

open class InlineCompletionTextElement(override val text: String, val attributes: TextAttributes) : InlineCompletionElement {
  override fun toString(): String = text
}

class InlineCompletionGrayTextElement(text: String) : InlineCompletionTextElement(text, TextAttributes(foregroundColor = Color.GRAY))

class InlineCompletionSkipTextElement(override val text: String) : InlineCompletionElement {
  override fun toString(): String = "[$text]"
}

/** Cuts elements into parts of the same kind. */
interface InlineCompletionElementManipulator {
  fun substring(element: InlineCompletionElement, startOffset: Int, endOffset: Int): InlineCompletionElement?

  companion object {
    private val default = object : InlineCompletionElementManipulator {
      override fun substring(element: InlineCompletionElement, startOffset: Int, endOffset: Int): InlineCompletionElement? {
        val text = element.text.substring(startOffset, endOffset)
        return when (element) {
          is InlineCompletionGrayTextElement -> InlineCompletionGrayTextElement(text)
          is InlineCompletionTextElement -> InlineCompletionTextElement(text, element.attributes)
          is InlineCompletionSkipTextElement -> InlineCompletionSkipTextElement(text)
          else -> null
        }
      }
    }

    // Gives the one built-in manipulator for every element and ignores its argument, where the
    // platform searches its registered manipulators and can give null.
    fun getApplicable(element: InlineCompletionElement): InlineCompletionElementManipulator? = default
  }
}
