package com.intellij.ml.inline.completion.impl.postprocessing.analyzer

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

/**
 * Analyzes one proposal at the caret: the closing enclosures it leaves missing, and what the
 * language's suggestion enricher finds wrong in it (unknown when the language has none).
 */
internal class MLCompletionAnalyzer(
  private val kit: MLCompletionLanguageKit,
  private val file: PsiFile,
  private val editor: Editor,
  private val offset: Int
) : ProposalAnalyzer {
  /**
   * Built once for the caret and reused for every proposal this analyzer sees, since all of them
   * start at the same offset.
   */
  private val suffixComputer = MLProposalSuffixComputer(kit, file, editor, offset)

  override fun analyze(proposal: RawMLCompletionProposal): AnalyzedMLCompletionProposal {
    // Wall-clock start: the elapsed milliseconds, suffix and enrichment both included, go into the
    // result truncated to an Int.
    val started = System.currentTimeMillis()
    val suffix = suffixComputer.getSuffix(proposal)
    val enrichment = kit.suggestionEnricher?.enrich(
      editor, file, offset, proposal.suggestion, suffix, proposal.details[MLCompletionProposalsDetails.MATCHED_SYMBOLS_INDICES]
    )
    // No enricher, or an enricher that returns null, leaves correctness Unknown rather than
    // Analyzed.
    val state = enrichment?.let { CorrectnessAnalysisState.Analyzed(it) } ?: CorrectnessAnalysisState.Unknown
    return AnalyzedMLCompletionProposal(proposal, suffix, state, (System.currentTimeMillis() - started).toInt())
  }
}
