/*
 * Gives Vue one suggestion enricher, made once and returned on every call.
 */
package com.intellij.ml.inline.completion.js.vue

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.js.vue.correctness.VueSuggestionEnricher

/**
 * Vue's correctness check: unknown tags of a suggestion.
 */
class VueMLCompletionLanguageKit : MLCompletionLanguageKit() {
  /**
   * Built while the kit is being constructed, with the kit itself as argument.
   */
  private val suggestionEnricher: SuggestionEnricher = VueSuggestionEnricher(this)
  override fun getSuggestionEnricher(): SuggestionEnricher = suggestionEnricher
}
