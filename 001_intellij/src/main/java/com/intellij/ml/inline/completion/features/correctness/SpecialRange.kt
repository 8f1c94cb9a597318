package com.intellij.ml.inline.completion.features.correctness

/**
 * What an enrichment tool finds at a range: an error in the suggestion, or a range to draw in its own
 * colors.
 */
sealed interface SpecialRange
