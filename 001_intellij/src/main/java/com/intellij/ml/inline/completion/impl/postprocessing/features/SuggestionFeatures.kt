package com.intellij.ml.inline.completion.impl.postprocessing.features

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.util.text.EditDistance

/**
 * How far into [element] the caret stands: the symbols of it typed before [offset].
 */
fun getElementPrefixLength(element: PsiElement, offset: Int): Int =
  (offset - element.textRange.startOffset).coerceIn(0, element.textRange.length)

/**
 * How like its neighbour lines the caret's line becomes with the proposal's first line: 1.0 for the
 * same text, 0.0 for nothing in common (whitespace around a line is ignored, blank lines are not
 * compared). The max is over [linesCount] lines on either side; its position is the line's distance
 * from the caret's line, negative above it.
 */
data class SimilarityFeatures(
  val prevLineSimilarity: Double?,
  val nextLineSimilarity: Double?,
  val maxLinesSimilarity: Double?,
  val maxLinesSimilarityPosition: Int?,
)

fun getSuggestionSimilarityFeatures(document: Document, offset: Int, proposal: AnalyzedMLCompletionProposal, linesCount: Int = 3): SimilarityFeatures {
  val caretLine = document.getLineNumber(offset)
  // The caret line up to the caret, plus the proposal's first line, trimmed; text after the caret
  // is left out.
  val completedLine = (document.getText(TextRange(document.getLineStartOffset(caretLine), offset)) +
                       proposal.suggestion.lineSequence().first()).trim()

  fun similarity(position: Int): Double? {
    val line = caretLine + position
    if (line < 0 || line >= document.lineCount) return null
    val text = document.getText(TextRange(document.getLineStartOffset(line), document.getLineEndOffset(line))).trim()
    // Blank lines, or an empty completed line, give null rather than a score.
    if (text.isEmpty() || completedLine.isEmpty()) return null
    val length = maxOf(text.length, completedLine.length)
    // Example: "abc" against "abd" has distance 1 over length 3, so about 0.67.
    return 1.0 - EditDistance.optimalAlignment(text, completedLine, true, length).toDouble() / length
  }

  // Order is -1, 1, -2, 2 and so on. On a tie maxByOrNull keeps the first, so nearer lines and
  // lines above win.
  val around = (1..linesCount).flatMap { listOf(-it, it) }.mapNotNull { position -> similarity(position)?.let { position to it } }
  val max = around.maxByOrNull { it.second }
  return SimilarityFeatures(similarity(-1), similarity(1), max?.second, max?.first)
}

/**
 * How much a proposal repeats itself: the share of its distinct tokens, the count of its most
 * frequent token, and how many times its text repeats one piece from its start (1 when it doesn't;
 * "ab ab ab" is 3). Null when it has no tokens or no text.
 */
data class RepetitionFeatures(
  val distinctTokensRatio: Double?,
  val maxRepeatingTokensCount: Int?,
  val substringRepetitionCount: Int?,
)

private val TOKEN_SEPARATOR = "[^a-zA-Z0-9_]+".toRegex()

fun getSuggestionRepetitionFeatures(proposal: AnalyzedMLCompletionProposal): RepetitionFeatures {
  val tokens = proposal.suggestion.split(TOKEN_SEPARATOR).filter { it.isNotEmpty() }
  val text = proposal.suggestion.trim()
  /**
   * Pieces are at most half the text, so a repeat needs two copies, and only back-to-back copies
   * from the start count. Example: "abab" gives 2. A one-symbol text gives 1.
   */
  val repetitions = if (text.isEmpty()) null else (1..text.length / 2).maxOfOrNull { length ->
    val piece = text.substring(0, length)
    generateSequence(0) { it + length }.takeWhile { text.startsWith(piece, it) }.count()
  } ?: 1
  return RepetitionFeatures(
    tokens.takeIf { it.isNotEmpty() }?.let { it.distinct().size.toDouble() / it.size },
    tokens.groupingBy { it }.eachCount().values.maxOrNull(),
    repetitions,
  )
}
