package com.intellij.ml.inline.completion.features.correctness

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory

/**
 * Checks a suggestion with enrichment tools: the suggestion goes into a copy of the file, the whole-
 * suggestion tools look at it as one, the element tools at each element that touches it.
 */
open class EnrichmentToolsSuggestionEnricher(
  private val rawTools: List<RawEnrichmentTool>,
  private val elementTools: List<OnRangeElementsEnrichmentTool>,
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
    // Only the number of matched indices counts: that many symbols right after the offset are
    // dropped. "foo()" at offset 4 with suggestion "x)" and one index gives "foo(" + "x)" + "" =
    // "foo(x)".
    val fileText = text.take(suggestionOffset) + suggestion + text.drop(suggestionOffset + (matchedEnclosuresIndices?.size ?: 0))
    // The copy keeps the original's name and language, so the same parser and tools apply; the
    // original file's text is not changed.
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
    // The range is in the copy; the dropped symbols come after it, so it covers exactly the
    // suggestion.
    val range = TextRange(suggestionOffset, suggestionOffset + suggestion.length)
    val found = rawTools.flatMap { it.run(editor, originalFile, suggestionOffset, suggestion, file, range) } +
                elementTools.flatMap { it.run(originalFile, suggestionOffset, suggestion, file, range) }
    // Raw tools' results come before element tools' results, and splitting by type keeps that
    // order within each list.
    return SuggestionEnricher.Enrichment(found.filterIsInstance<CorrectnessError>(), file, range, found.filterIsInstance<HighlightedRange>())
  }
}
