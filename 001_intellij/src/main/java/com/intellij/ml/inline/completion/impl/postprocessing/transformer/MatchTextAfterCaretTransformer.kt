package com.intellij.ml.inline.completion.impl.postprocessing.transformer

import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.enclosures
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.findUnbalancedClosed

/**
 * Marks the closing enclosures of the suggestion that stand, in the same order, right after the
 * caret (such as the `)` the editor added after `foo(`): their indices go to
 * [MLCompletionProposalsDetails.MATCHED_SYMBOLS_INDICES], so they are typed over instead of added.
 * Only closers that close nothing opened in the suggestion itself are matched.
 */
internal class MatchTextAfterCaretTransformer(
  kit: MLCompletionLanguageKit,
  private val context: MLCompletionProposalsContext
) : DiagnosableProposalTransformer("Match text after caret") {
  private val definition = kit.enclosures.definition

  // The enclosures that open the line after the caret, whitespace aside
  private val enclosuresAfterCaret: String by lazy {
    // Whitespace is dropped before takeWhile, so `) )` gives `))`, and the first non-enclosure
    // ends the run: `), x` gives `)`.
    context.afterOffset.text.substringBefore('\n').filterNot { it.isWhitespace() }.takeWhile { definition.isEnclosure(it) }
  }

  override fun transform(proposal: RawMLCompletionProposal): RawMLCompletionProposal =
    proposal.diagnoseMapping {
      // Nothing to match, so the proposal itself is returned and no mapping is recorded.
      if (enclosuresAfterCaret.isEmpty()) return@diagnoseMapping proposal
      val closers = context.lexemesOf(proposal).enclosures().findUnbalancedClosed(definition)
      val matched = mutableSetOf<Int>()
      var next = 0
      // Greedy and in order: a closer only matches the next expected enclosure, others are
      // skipped. E.g. closers `]` `)` against `)` match only the `)`.
      for (closer in closers) {
        if (next == enclosuresAfterCaret.length) break
        if (closer.sym == enclosuresAfterCaret[next]) {
          matched += closer.offset
          next++
        }
      }
      if (matched.isEmpty()) return@diagnoseMapping proposal
      // The details are cloned so the input proposal keeps its own; indices an earlier step
      // matched are kept by the union.
      val details = proposal.details.clone()
      details[MLCompletionProposalsDetails.MATCHED_SYMBOLS_INDICES] = matched + (details[MLCompletionProposalsDetails.MATCHED_SYMBOLS_INDICES] ?: emptySet())
      RawMLCompletionProposal(proposal.suggestion, proposal.score, details)
    }
}
