package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.MLCompletionProposal

/**
 * Session payload that holds the completion proposals before and after a mapping.
 */
data class Mappings(val before: List<MLCompletionProposal>, val after: List<MLCompletionProposal>) : SessionMessagePayload()
