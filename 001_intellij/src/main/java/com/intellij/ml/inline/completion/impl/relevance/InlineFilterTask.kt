package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.codeInsight.inline.completion.ml.TierCaretLocation
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierInlineRequestId
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierLanguageKit
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierMLCompletionProposal
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierModelService

/**
 * The filter task of inline completion: a session is one request at a caret, and each call is one
 * analyzed proposal; the relevance model service comes with the call parameters.
 */
object InlineFilterTask : FilterTask(
  "inline_filter",
  listOf(setOf(TierCaretLocation, TierLanguageKit, TierInlineRequestId), setOf(TierMLCompletionProposal)),
  listOf(setOf(TierModelService))
)
