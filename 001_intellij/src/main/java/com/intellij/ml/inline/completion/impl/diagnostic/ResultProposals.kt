/*
 * Session payload carrying analyzed proposals, unlike the raw list in PipelineStartsWith.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal

data class ResultProposals(val proposals: List<AnalyzedMLCompletionProposal>) : SessionMessagePayload()
