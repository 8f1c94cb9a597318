package com.intellij.ml.inline.completion.features.correctness

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser

/**
 * Checks a suggestion in the file it was inserted into, as one whole.
 */
abstract class RawEnrichmentTool {
  /**
   * suggestionRange is where the suggestion sits in fileWithSuggestion, not in originalFile.
   */
  abstract fun run(
    editor: Editor,
    originalFile: PsiFile,
    suggestionOffset: Int,
    suggestion: String,
    fileWithSuggestion: PsiFile,
    suggestionRange: TextRange
  ): List<CorrectnessError>
}

/**
 * Checks a suggestion element by element: each element of the file with the suggestion that touches
 * the suggestion's range.
 */
abstract class OnRangeElementsEnrichmentTool {
  /**
   * Element offsets are in the file with the suggestion; getLocationInSuggestion makes them
   * relative to the suggestion. With offset 10 and a suggestion of 5 symbols, an element at 8..12
   * becomes 0..2.
   */
  abstract fun runForElement(originalFile: PsiFile, suggestionOffset: Int, suggestion: String, element: PsiElement): List<SpecialRange>

  fun run(originalFile: PsiFile, suggestionOffset: Int, suggestion: String, fileWithSuggestion: PsiFile, suggestionRange: TextRange): List<SpecialRange> =
    SyntaxTraverser.psiTraverser(fileWithSuggestion).onRange(suggestionRange).toList().flatMap {
      runForElement(originalFile, suggestionOffset, suggestion, it)
    }

  /**
   * The part of [range] (in the file with the suggestion) that falls in the suggestion, relative to its
   * start; null when it falls outside.
   */
  fun getLocationInSuggestion(range: TextRange, suggestionOffset: Int, suggestion: String): TextRange? =
    range.intersection(TextRange(suggestionOffset, suggestionOffset + suggestion.length))?.shiftLeft(suggestionOffset)
}
