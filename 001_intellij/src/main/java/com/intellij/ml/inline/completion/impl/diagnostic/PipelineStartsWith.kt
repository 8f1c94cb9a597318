/*
 * Session payload carrying raw proposals, before any analysis is applied.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

data class PipelineStartsWith(val proposals: List<RawMLCompletionProposal>) : SessionMessagePayload()
