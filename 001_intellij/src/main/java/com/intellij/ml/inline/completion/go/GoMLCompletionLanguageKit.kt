/*
 * Gives Go an enricher with no whole-suggestion tools and two element tools: the error annotator
 * check and the highlighter. Each element touching a suggestion can therefore yield errors and
 * highlighted ranges. One enricher is built per kit and returned on every call.
 */
package com.intellij.ml.inline.completion.go

import com.intellij.ml.inline.completion.features.correctness.EnrichmentToolsSuggestionEnricher
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit

/**
 * Go's correctness check (the Go error annotator) and highlighting of suggestions.
 */
class GoMLCompletionLanguageKit : MLCompletionLanguageKit() {
  private val suggestionEnricher: SuggestionEnricher =
    EnrichmentToolsSuggestionEnricher(emptyList(), listOf(GoAnnotatorEnrichmentTool(), GoHighlightingEnricher()))
  override fun getSuggestionEnricher(): SuggestionEnricher = suggestionEnricher
}
