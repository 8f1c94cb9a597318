package com.intellij.ml.inline.completion.features.correctness

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

/**
 * Checks a suggestion as if it were inserted into the file.
 */
interface SuggestionEnricher {
  /**
   * The errors found in the suggestion (ranges relative to it), the file with the suggestion
   * inserted, the suggestion's range in that file, and the ranges to draw in their own colors.
   */
  data class Enrichment(
    val errors: List<CorrectnessError>,
    val file: PsiFile,
    val range: TextRange,
    val highlights: List<HighlightedRange> = emptyList()
  )

  /**
   * suggestionOffset is in originalFile; the returned range is in Enrichment.file, whose text
   * after the suggestion may differ.
   */
  fun enrich(
    editor: Editor,
    originalFile: PsiFile,
    suggestionOffset: Int,
    suggestion: String,
    suffix: String,
    matchedEnclosuresIndices: Set<Int>?
  ): Enrichment
}
