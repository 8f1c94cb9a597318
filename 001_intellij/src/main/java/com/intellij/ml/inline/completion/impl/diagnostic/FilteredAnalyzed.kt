/*
 * Session message payload listing completion proposals, each paired with a filter reason that may
 * be null.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.MLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.filter.FilterReason

data class FilteredAnalyzed(val items: List<Pair<MLCompletionProposal, FilterReason?>>) : SessionMessagePayload()
