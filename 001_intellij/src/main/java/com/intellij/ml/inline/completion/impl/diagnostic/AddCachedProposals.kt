/*
 * Data class that wraps a list of analyzed proposals as a session message payload.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal

data class AddCachedProposals(val proposals: List<AnalyzedMLCompletionProposal>) : SessionMessagePayload()
