package com.intellij.ml.inline.completion.js.correctness

import com.intellij.ml.inline.completion.features.correctness.EnrichmentToolsSuggestionEnricher
import com.intellij.ml.inline.completion.features.correctness.OnRangeElementsEnrichmentTool
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit

/**
 * Checks a suggestion of a JavaScript dialect element by element, in a copy of the file.
 */
abstract class JSDialectSuggestionEnricher(
  protected val kit: MLCompletionLanguageKit,
  tools: List<OnRangeElementsEnrichmentTool>,
) : EnrichmentToolsSuggestionEnricher(emptyList(), tools)
