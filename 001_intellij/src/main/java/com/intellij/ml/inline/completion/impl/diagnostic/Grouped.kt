/*
 * Session message payload mapping each raw completion proposal to a list of raw proposals.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

data class Grouped(val groups: Map<RawMLCompletionProposal, List<RawMLCompletionProposal>>) : SessionMessagePayload()
