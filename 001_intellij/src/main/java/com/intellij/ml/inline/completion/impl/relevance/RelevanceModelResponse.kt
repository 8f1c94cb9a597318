package com.intellij.ml.inline.completion.impl.relevance

/**
 * The relevance model's answer for one proposal: its estimated score (null when no model ran) and
 * the decision taken from it.
 */
data class RelevanceModelResponse(val score: Double?, val decision: Decision) {
  enum class Decision { PASS, SKIP, RANDOM_PASS, UNAVAILABLE, DISABLED }

  companion object {
    /**
     * The one shared no-model response; its score is always null.
     */
    val UNAVAILABLE = RelevanceModelResponse(null, Decision.UNAVAILABLE)
  }
}
