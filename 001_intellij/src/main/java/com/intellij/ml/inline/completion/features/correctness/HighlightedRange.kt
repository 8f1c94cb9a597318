package com.intellij.ml.inline.completion.features.correctness

import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.util.TextRange

/**
 * A range of the file with a suggestion inserted, drawn with its own attributes.
 */
data class HighlightedRange(val absoluteLocation: TextRange, val attributes: TextAttributes) : SpecialRange
