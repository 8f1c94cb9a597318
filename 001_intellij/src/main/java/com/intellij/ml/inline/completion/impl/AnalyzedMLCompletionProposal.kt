/*
 * Wraps a raw proposal with a suffix, a correctness state and an analysis time, and passes
 * details, score and suggestion through to it. Each trim returns a new instance that keeps the
 * analysis fields and rebuilds the wrapped proposal.
 */
package com.intellij.ml.inline.completion.impl

import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.CorrectnessAnalysisState

data class AnalyzedMLCompletionProposal(
  private val source: RawMLCompletionProposal,
  val suffix: String,
  val correctnessState: CorrectnessAnalysisState,
  val timeToAnalyze: Int
) : MLCompletionProposal {

  override val details: DetailsHolder
    get() = source.details

  override val score: Double
    get() = source.score

  override val suggestion: String
    get() = source.suggestion

  fun trimPrefix(prefix: String): AnalyzedMLCompletionProposal {
    return AnalyzedMLCompletionProposal(
      source = source.trimPrefix(prefix),
      suffix = suffix,
      correctnessState = correctnessState,
      timeToAnalyze = timeToAnalyze,
    )
  }

  /**
   * The stored suffix is trimmed first and any remainder goes to the wrapped proposal. With suffix
   * "c" and suffixToTrim "bc", the suffix becomes empty and "b" goes to source.trimSuffix. With
   * suffix "abc" and "bc", the suffix becomes "a" and an empty string is passed on. If neither
   * string ends with the other, the instance is returned unchanged.
   */
  fun trimSuffix(suffixToTrim: String): AnalyzedMLCompletionProposal {
    if (suffixToTrim.isEmpty()) {
      return this
    }
    val finalSuffixToTrim: String
    val finalSuffix: String
    when {
      suffix.endsWith(suffixToTrim) -> {
        finalSuffix = suffix.dropLast(suffixToTrim.length)
        finalSuffixToTrim = ""
      }
      suffixToTrim.endsWith(suffix) -> {
        finalSuffix = ""
        finalSuffixToTrim = suffixToTrim.dropLast(suffix.length)
      }
      else -> {
        return this
      }
    }
    return AnalyzedMLCompletionProposal(
      source = source.trimSuffix(finalSuffixToTrim),
      suffix = finalSuffix,
      correctnessState = correctnessState,
      timeToAnalyze = timeToAnalyze,
    )
  }
}
