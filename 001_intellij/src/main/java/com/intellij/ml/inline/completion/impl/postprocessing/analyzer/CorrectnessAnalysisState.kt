/*
 * Records a proposal's correctness result. It is Unknown when the kit has no enricher (as
 * MLCompletionAnalyzer sets it), or Analyzed holding the enricher's output. Errors and highlights
 * are read from it and are both empty for Unknown. satisfies turns this state and a red code
 * policy into a decision to show or hide the proposal.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.analyzer

import com.intellij.ml.inline.completion.features.correctness.CorrectnessError
import com.intellij.ml.inline.completion.features.correctness.HighlightedRange
import com.intellij.ml.inline.completion.features.correctness.Severity
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy

/**
 * What the correctness check found for a proposal: nothing known, or the enricher's result.
 */
sealed interface CorrectnessAnalysisState {
  data object Unknown : CorrectnessAnalysisState

  data class Analyzed(val enrichment: SuggestionEnricher.Enrichment) : CorrectnessAnalysisState

  fun errors(): List<CorrectnessError> = when (this) {
    Unknown -> emptyList()
    is Analyzed -> enrichment.errors
  }

  fun highlights(): List<HighlightedRange> = when (this) {
    Unknown -> emptyList()
    is Analyzed -> enrichment.highlights
  }

  /**
   * Takes the list as a parameter, so callers pass the one they already hold; a single CRITICAL
   * error is enough.
   */
  fun hasCriticalErrors(errors: List<CorrectnessError>): Boolean = errors.any { it.severity == Severity.CRITICAL }
}

/**
 * Whether the red code policy lets this proposal be shown.
 */
fun AnalyzedMLCompletionProposal.satisfies(policy: RedCodePolicy): Boolean {
  val errors = when (val state = correctnessState) {
    // An unknown result returns at once: shown unless the policy hides unknowns.
    CorrectnessAnalysisState.Unknown -> return !policy.shouldHideUnknown()
    is CorrectnessAnalysisState.Analyzed -> state.enrichment.errors
  }
  return when {
    // No errors: shown under any policy.
    errors.isEmpty() -> true
    // Critical wins: a proposal with one CRITICAL and two ACCEPTABLE errors is judged only by
    // shouldHideCritical.
    correctnessState.hasCriticalErrors(errors) -> !policy.shouldHideCritical()
    else -> !policy.shouldHideAcceptable()
  }
}
