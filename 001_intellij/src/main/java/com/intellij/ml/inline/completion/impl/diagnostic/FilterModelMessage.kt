/*
 * Session payload that records a relevance-model response for one analyzed proposal, together with
 * a pass flag.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse

data class FilterModelMessage(
  val proposal: AnalyzedMLCompletionProposal,
  val response: RelevanceModelResponse,
  val pass: Boolean
) : SessionMessagePayload()
