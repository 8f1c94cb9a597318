package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.EnclosureLexeme
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.enclosures
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.findBalanceBreakAware

/**
 * Cuts the proposal suggestion at the first closing enclosure that is balanced neither by the suggestion itself
 * nor by the open enclosures before the caret.
 */
class TrimByUnbalancedCloseEnclosureTransformer(
  kit: MLCompletionLanguageKit,
  private val context: MLCompletionProposalsContext
) : DiagnosableProposalTransformer("Trim by unbalanced bracket") {

  // Balance of open enclosures from part before completion offset
  private val balanceBefore: List<EnclosureLexeme> by lazy {
    context.lexemesBeforeOffset.enclosures().findBalanceBreakAware(enclosuresDefinition)
  }

  // Balance of close enclosures after the completion offset
  private val balanceAfter: List<EnclosureLexeme> by lazy {
    val alreadyPairedBracketsOffsets = context.afterOffset.alreadyPairedBracketsOffsets
    val completionOffset = context.offset
    context.afterOffset.lexemes.enclosures()
      // Skip already paired brackets that lie at or beyond the end of the line
      .filterNot { (completionOffset + it.offset) >= context.lineRange.endOffset && it.offset in alreadyPairedBracketsOffsets }
      // Invert and reverse enclosures to match them from the end
      .map { it.invert() }
      .asReversed()
      // Build balance
      .findBalanceBreakAware(enclosuresDefinition)
      // Invert back to get proper brackets
      .map { it.invert() }
      // Reverse again to make it stack-like
      .asReversed()
  }

  override fun transform(proposal: RawMLCompletionProposal): RawMLCompletionProposal {
    return diagnoseMapping(proposal) {
      // An empty suggestion has nothing to cut.
      if (proposal.suggestion.isEmpty()) return@diagnoseMapping proposal

      // Indices of matched symbols in the suggestion
      val matchedIndices = proposal.details.get(MLCompletionProposalsDetails.MATCHED_SYMBOLS_INDICES)?.toSortedSet() ?: sortedSetOf()

      val allEnclosures = context.lexemesOf(proposal).enclosures()

      val alreadyPairedEnclosuresOffsets = context.afterOffset.alreadyPairedBracketsOffsets

      val stack = mutableListOf<EnclosureLexeme>()
      // Walks balanceBefore from its last entry, the innermost open enclosure, outwards.
      var balanceBeforeIndex = balanceBefore.lastIndex

      fun EnclosureLexeme.isMatchingTopOnTheStackInsideProposal(last: EnclosureLexeme): Boolean {
        // String markers always close the open one on top of the stack
        if (this is EnclosureLexeme.StringMarker) return true

        // The open enclosure is among the matched symbols while the closing one is not
        if (last.offset in matchedIndices && offset !in matchedIndices) {
          // Position of the open enclosure among the matched symbols
          val offsetInGeneratedText = matchedIndices.headSet(last.offset).size
          // An open enclosure that the editor already paired after the caret is taken as closed
          // there, so closing it again inside the suggestion counts as unbalanced.
          if (offsetInGeneratedText in alreadyPairedEnclosuresOffsets) return false

          return true
        }

        return true
      }

      fun EnclosureLexeme.isMatchingFirstOnTheLeftOutsideTheSuggestion(openEnclosureBefore: EnclosureLexeme?): Boolean {
        val closeEnclosureAfter = balanceAfter.getOrNull(0)
        // A close is accepted only if it pairs with the open enclosure before the caret and that
        // open is not already closed by the first close after the caret; otherwise the suggestion
        // would close it a second time.
        return isMatch(openEnclosureBefore, this) && !isMatch(openEnclosureBefore, closeEnclosureAfter)
      }

      allEnclosures.forEach {
        when (it) {
          is EnclosureLexeme.Open -> stack.add(it)
          is EnclosureLexeme.Close -> {
            // A mismatched close leaves the stack untouched, and the suggestion is cut at it
            // below, so later enclosures are never scanned.
            val enclosureIsNotInvalid = if (isMatch(stack.lastOrNull(), it)) {
              // Same as treat pairs as one node `{}`
              val openEnclosure = stack.last()
              it.isMatchingTopOnTheStackInsideProposal(openEnclosure).also { match ->
                if (match) stack.removeLast()
              }
            } else if (stack.isNotEmpty()) {
              // The closing enclosure does not match the open one on top of the stack
              false
            } else {
              // With nothing open inside the suggestion, a close that the user already typed
              // stays; otherwise it must consume the innermost still-open enclosure before the
              // caret, moving the cursor outward so each one is used only once.
              it.offset in matchedIndices
                || it.isMatchingFirstOnTheLeftOutsideTheSuggestion(balanceBefore.getOrNull(balanceBeforeIndex)).also { match ->
                  if (match) balanceBeforeIndex--
                }
            }

            if (!enclosureIsNotInvalid) {
              // Truncation keeps everything before the offending close, for example "foo())" with
              // one open before the caret becomes "foo()" when the extra ")" has nothing to pair
              // with.
              return@diagnoseMapping proposal.withSuggestion(proposal.suggestion.substring(0, it.offset))
            }
          }
        }
      }

      proposal
    }
  }

  /**
   * Swapping open and close lets the text after the caret be balanced right to left with the same
   * routine as the text before it. Brackets and templates map their symbols through the
   * definition, while string markers keep their own symbol.
   */
  private fun EnclosureLexeme.invert(): EnclosureLexeme {
    return when (this) {
      is EnclosureLexeme.StringTemplate.Open -> EnclosureLexeme.StringTemplate.Close(enclosuresDefinition.openToCloseBrackets.getValue(sym), offset)
      is EnclosureLexeme.StringTemplate.Close -> EnclosureLexeme.StringTemplate.Open(enclosuresDefinition.closeToOpenBrackets.getValue(sym), offset)
      is EnclosureLexeme.Bracket.Open -> EnclosureLexeme.Bracket.Close(enclosuresDefinition.openToCloseBrackets.getValue(sym), offset)
      is EnclosureLexeme.Bracket.Close -> EnclosureLexeme.Bracket.Open(enclosuresDefinition.closeToOpenBrackets.getValue(sym), offset)
      is EnclosureLexeme.StringMarker.Open -> EnclosureLexeme.StringMarker.Close(sym, offset)
      is EnclosureLexeme.StringMarker.Close -> EnclosureLexeme.StringMarker.Open(sym, offset)
    }
  }

  private fun isMatch(open: EnclosureLexeme?, close: EnclosureLexeme?): Boolean {
    // Null-safe: when the close is null or unknown, the lookup gives null, so a null open still
    // matches it. Code that calls this must not treat two nulls as a valid pair.
    return open?.sym == enclosuresDefinition.closeToOpen[close?.sym]
  }

  private val enclosuresDefinition: MLCompletionEnclosuresDefinition = kit.enclosures.definition
}
