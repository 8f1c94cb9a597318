/*
 * Computes the closing-bracket suffix to append to an ML inline completion proposal. getSuffix
 * takes the brackets the language kit reports as missing and drops the trailing ones that already
 * stand as loose closing brackets after the caret. It then passes the rest to addMissingSpaces,
 * which moves a closer onto a new indented line when its opener sits on an earlier line. The caret
 * context and the unbalanced brackets before the caret are built once per instance and shared by
 * every proposal passed in.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.analyzer

import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.EnclosureLexeme
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.brackets
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.enclosures
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.findBalanceBreakAware
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.findPairIndices
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.findUnbalancedClosed
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

internal class MLProposalSuffixComputer(
  private val kit: MLCompletionLanguageKit,
  file: PsiFile,
  editor: Editor,
  private val offset: Int
) {
  private val proposalsContext: MLCompletionProposalsContext = MLCompletionProposalsContext(kit, editor, offset, file)

  /**
   * Lazy, so it is computed on first use and then reused for each proposal, since it depends only
   * on text before the caret.
   */
  private val unbalancedBracketsBeforeOffset: List<EnclosureLexeme> by lazy {
    proposalsContext.lexemesBeforeOffset.brackets().findBalanceBreakAware(kit.enclosures.definition)
  }

  // Closing brackets after the caret that have no opening counterpart, minus those closed by brackets opened before the caret
  private fun getLooseClosingBrackets(proposal: RawMLCompletionProposal): List<Char> {
    val enclosuresDefinition = kit.enclosures.definition
    val suggestion = proposal.suggestion

    val matchedSymbolsIndices = proposal.details[MLCompletionProposalsDetails.MATCHED_SYMBOLS_INDICES]
    // Counts matched indices that point at bracket characters in the suggestion; missing details
    // give 0 and out-of-range indices are not counted. That many leading lexemes after the caret
    // are dropped below.
    val filteredMatched = matchedSymbolsIndices?.count { suggestion.getOrNull(it)?.let { sym -> enclosuresDefinition.isEnclosure(sym) } == true } ?: 0

    val alreadyPaired = proposalsContext.afterOffset
      .alreadyPairedBracketsOffsets

    // Offsets of lexemes after the caret are relative to it, so the filter adds the caret offset
    // before comparing with the current line's end.
    val unbalancedAfterOffset = proposalsContext.afterOffset.lexemes.drop(filteredMatched)
      .brackets()
      .findUnbalancedClosed(enclosuresDefinition)
      .filter {
        // skip brackets beyond the current line that are already paired
        if (it.offset + proposalsContext.offset >= proposalsContext.lineRange.endOffset && alreadyPaired.contains(it.offset)) {
          return@filter false
        }
        return@filter true
      }
      .map { it.sym }
      .toMutableList()

    // Each bracket left open before the caret removes the current last loose closer when that
    // closer's opening form equals it, so several openers can cancel several closers in turn.
    for (lexeme in unbalancedBracketsBeforeOffset) {
      val symbol = lexeme.sym
      val pairMatching = enclosuresDefinition.closeToOpenBrackets[unbalancedAfterOffset.lastOrNull()]
      if (pairMatching != null && symbol == pairMatching) {
        unbalancedAfterOffset.removeLast()
      }
    }

    return unbalancedAfterOffset
  }

  /**
   * Maps each enclosure to the zero-based suggestion line it sits on by counting newlines between
   * consecutive enclosure offsets; enclosures must be sorted by offset and lie inside the
   * suggestion. For "a(\n)" with brackets at 1 and 3, the result is [0, 1].
   */
  private fun findLineIndices(enclosures: List<EnclosureLexeme>, suggestion: String): List<Int> {
    var lineNumber = 0

    return List(enclosures.size) { i ->
      val prevEnclosureOffset = enclosures.getOrNull(i - 1)?.offset ?: -1
      val enclosure = enclosures[i]
      for (j in prevEnclosureOffset + 1 until enclosure.offset) {
        if (suggestion[j] == '\n') {
          lineNumber++
        }
      }
      lineNumber
    }
  }

  private fun getLinesIndents(proposal: RawMLCompletionProposal): List<String> {
    val lines = proposal.suggestion.lines()
    val linesIndents = Array(lines.size) { "" }

    // The first suggestion line continues the caret's document line, so its indent is that line's
    // leading whitespace, plus the suggestion's own leading whitespace when the line is blank.
    val lastDocumentLine = proposalsContext.document.getText(proposalsContext.lineRange)
    linesIndents[0] = lastDocumentLine.takeWhile { it.isWhitespace() && it != '\n' }

    if (lastDocumentLine.isBlank()) {
      linesIndents[0] += lines[0].takeWhile { it.isWhitespace() }
    }

    for (i in 1..<lines.size) {
      val line = lines[i]
      linesIndents[i] = line.takeWhile { it.isWhitespace() }
    }

    return linesIndents.toList()
  }

  // Puts closing brackets on a new line with the indent of their opening bracket's line when they were opened on another line
  private fun addMissingSpaces(proposal: RawMLCompletionProposal, suffix: String): String {
    val enclosuresDefinition = kit.enclosures.definition
    // Only a suffix made purely of enclosure characters is reformatted; an empty suffix passes and
    // yields an empty result.
    if (suffix.all { sym -> enclosuresDefinition.isEnclosure(sym) }) {
      val fullSuggestion = proposal.suggestion + suffix
      val fullProposal = proposal.withSuggestion(fullSuggestion)
      val allLexemes = proposalsContext.lexemesOf(fullProposal)
      val allEnclosures = allLexemes.enclosures()
      val enclosuresLineIndices = findLineIndices(allEnclosures, fullSuggestion)
      val linesIndents = getLinesIndents(proposal)
      val paired = allEnclosures.findPairIndices(enclosuresDefinition)

      val finalSuffix = StringBuilder()
      var lastLineIndex = -1
      for ((i, enclosure) in allEnclosures.withIndex()) {
        // Enclosures inside the original suggestion are only used for pairing and line lookup, not
        // emitted.
        if (enclosure.offset < proposal.suggestion.length) {
          continue
        }

        val pairedIndex = paired[i]
        if (pairedIndex == null) {
          finalSuffix.append(enclosure.sym)
          continue
        }

        val currentLineIndex = enclosuresLineIndices[i]
        val pairLineIndex = enclosuresLineIndices[pairedIndex]

        if (!(lastLineIndex == pairLineIndex || currentLineIndex == pairLineIndex)) {
          lastLineIndex = pairLineIndex
          finalSuffix.append('\n').append(linesIndents[pairLineIndex]).append(enclosure.sym)
        } else {
          finalSuffix.append(enclosure.sym)
        }
      }
      return finalSuffix.toString()
    } else {
      return suffix
    }
  }

  fun getSuffix(proposal: RawMLCompletionProposal): String {
    val missing = kit.enclosures.getMissing(proposalsContext, proposal)
    // A null result from getMissing means no suffix is added.
    val missingBrackets = missing ?: return ""
    val notOpenedBrackets = getLooseClosingBrackets(proposal)

    // Compares both lists from the end and keeps the common run: with missing ")]" and loose
    // closers "]", only "]" matches, so the suffix becomes ")".
    val matchedWithLineAfter = notOpenedBrackets.reversed().zip(missingBrackets.reversed()).takeWhile { it.first == it.second }

    val preparedSuffix = missingBrackets.dropLast(matchedWithLineAfter.size).joinToString(separator = "")
    return addMissingSpaces(proposal, preparedSuffix)
  }
}
