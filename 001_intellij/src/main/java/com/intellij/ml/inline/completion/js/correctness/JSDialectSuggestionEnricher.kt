package com.intellij.ml.inline.completion.js.correctness

import com.intellij.ml.inline.completion.features.correctness.CorrectnessError
import com.intellij.ml.inline.completion.features.correctness.HighlightedRange
import com.intellij.ml.inline.completion.features.correctness.OnRangeElementsEnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory

/**
 * Checks a suggestion of a JavaScript dialect: the suggestion goes into a copy of the file, and each
 * tool looks at the elements that touch it.
 */
abstract class JSDialectSuggestionEnricher(
  protected val kit: MLCompletionLanguageKit,
  private val tools: List<OnRangeElementsEnrichmentTool>,
) : SuggestionEnricher {
  /**
   * The file's text with the suggestion at its offset and the [matchedEnclosuresIndices] symbols that
   * the suggestion closes itself taken out after it.
   */
  open fun buildFileWithSuggestion(
    originalFile: PsiFile,
    suggestionOffset: Int,
    suggestion: String,
    suffix: String,
    matchedEnclosuresIndices: Set<Int>?
  ): PsiFile {
    val text = originalFile.text
    val fileText = text.take(suggestionOffset) + suggestion + text.drop(suggestionOffset + (matchedEnclosuresIndices?.size ?: 0))
    return PsiFileFactory.getInstance(originalFile.project).createFileFromText(originalFile.name, originalFile.language, fileText)
  }

  override fun enrich(
    editor: Editor,
    originalFile: PsiFile,
    suggestionOffset: Int,
    suggestion: String,
    suffix: String,
    matchedEnclosuresIndices: Set<Int>?
  ): SuggestionEnricher.Enrichment {
    val file = buildFileWithSuggestion(originalFile, suggestionOffset, suggestion, suffix, matchedEnclosuresIndices)
    val range = TextRange(suggestionOffset, suggestionOffset + suggestion.length)
    val found = tools.flatMap { it.run(originalFile, suggestionOffset, suggestion, file, range) }
    return SuggestionEnricher.Enrichment(found.filterIsInstance<CorrectnessError>(), file, range, found.filterIsInstance<HighlightedRange>())
  }
}
