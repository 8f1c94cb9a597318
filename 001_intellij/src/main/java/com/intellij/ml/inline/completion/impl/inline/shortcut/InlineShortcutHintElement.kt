package com.intellij.ml.inline.completion.impl.inline.shortcut

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement

/**
 * Which hint follows a suggestion: the hint naming the accept shortcut, or the choice of that shortcut.
 */
enum class ShowInlineShortcutState {
  SHOW_HINT,
  SHOW_CHOICE;

  companion object {
    @Volatile
    var state: ShowInlineShortcutState = SHOW_HINT
  }
}

/**
 * The hint after a suggestion on [lineNumber] naming the key that accepts it; for a multi-line
 * suggestion it says so. It adds no text when accepted.
 */
class InlineShortcutHintElement(val lineNumber: Int, val isMultiline: Boolean) : InlineCompletionElement {
  override val text: String get() = ""
}

/**
 * The offer, on [lineNumber], to choose the key that accepts suggestions. It adds no text when accepted.
 */
class InlineChooseShortcutElement(val lineNumber: Int) : InlineCompletionElement {
  override val text: String get() = ""
}
