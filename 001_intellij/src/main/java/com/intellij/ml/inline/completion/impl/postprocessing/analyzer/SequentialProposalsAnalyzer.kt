/*
 * Runs correctness analysis on raw ML completion proposals one at a time, in input order, and
 * stops at the first result that satisfies the red code policy. Each proposal gets a fresh
 * analyzer, built under a progress indicator, and is then analyzed inside a read action on the
 * default dispatcher. The full result list and the elapsed time go to an overridable hook.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.analyzer

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionParameters
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import com.intellij.ml.inline.completion.impl.diagnostic.Analyzed
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionSessionLogger
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.openapi.application.readAction
import com.intellij.openapi.progress.blockingContextToIndicator
import com.intellij.openapi.progress.coroutineToIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Analyzes given raw proposals and returns a list of analyzed proposals.
 * Will analyze one by one in the same order as were given in input list and terminate
 * the analysis as soon as encountered a fully correct proposal according to given red code policy.
 */
open class SequentialProposalsAnalyzer(
  private val kit: MLCompletionLanguageKit,
  private val parameters: MLCompletionParameters,
  private val sessionLogger: MLCompletionSessionLogger,
  protected val redCodePolicy: RedCodePolicy,
) {

  /**
   * Each call builds a new analyzer from the parameters' file, editor and offset.
   */
  protected fun createSingleSuggestionAnalyzer(): ProposalAnalyzer =
    MLCompletionAnalyzer(kit, parameters.file, parameters.editor, parameters.offset)

  suspend fun analyze(proposals: List<RawMLCompletionProposal>): List<AnalyzedMLCompletionProposal> {
    val startedMs = System.currentTimeMillis()
    // The placeholders keep the result the same size and order as the input. For example, with
    // three proposals where the first satisfies the policy, entries 1 and 2 stay Unknown.
    val analyzedProposals = ArrayList(proposals.map { AnalyzedMLCompletionProposal(it, "", CorrectnessAnalysisState.Unknown, 0) })
    withContext(Dispatchers.Default) {
      for ((index, proposal) in proposals.withIndex()) {
        val analyzer = coroutineToIndicator { createSingleSuggestionAnalyzer() }
        val analyzed = readAction {
          blockingContextToIndicator { analyzer.analyze(proposal) }
        }
        analyzedProposals[index] = analyzed
        // Breaking here leaves all later placeholders unanalyzed.
        if (analyzed.satisfies(redCodePolicy)) break
      }
    }
    val totalMs = System.currentTimeMillis() - startedMs
    onAllAnalysesCompleted(analyzedProposals, totalMs)
    return analyzedProposals
  }

  /**
   * The default sends an Analyzed message to the session logger.
   */
  protected open fun onAllAnalysesCompleted(analyzed: List<AnalyzedMLCompletionProposal>, timeToAnalyzeAll: Long) {
    sessionLogger.sendSessionMessage(Analyzed(analyzed, timeToAnalyzeAll))
  }
}
