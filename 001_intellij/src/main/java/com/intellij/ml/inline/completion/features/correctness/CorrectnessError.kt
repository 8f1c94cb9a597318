package com.intellij.ml.inline.completion.features.correctness

import com.intellij.openapi.util.TextRange

/**
 * CRITICAL errors make a suggestion wrong; ACCEPTABLE ones may go away as the user goes on typing.
 */
enum class Severity { CRITICAL, ACCEPTABLE }

/**
 * An error found in a suggestion, at [location] relative to the suggestion's start.
 */
data class CorrectnessError(val location: TextRange, val severity: Severity, val debugName: String) : SpecialRange
