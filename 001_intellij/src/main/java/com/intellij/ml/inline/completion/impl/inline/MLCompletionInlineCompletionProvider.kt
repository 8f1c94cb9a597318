/*
 * Debounced inline completion provider base whose subclasses must supply an insert handler and a
 * suggestion update manager.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.DebouncedInlineCompletionProvider

abstract class MLCompletionInlineCompletionProvider : DebouncedInlineCompletionProvider() {
  abstract val insertHandler: MLCompletionInsertHandler

  abstract val suggestionUpdateManager: MLCompletionSuggestionUpdateManager
}
