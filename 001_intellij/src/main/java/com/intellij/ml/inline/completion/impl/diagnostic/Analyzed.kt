/*
 * Internal session payload that pairs analyzed proposals with the time measured for analyzing all
 * of them.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal

internal data class Analyzed(val proposals: List<AnalyzedMLCompletionProposal>, val timeToAnalyzeAll: Long) :
  SessionMessagePayload()
