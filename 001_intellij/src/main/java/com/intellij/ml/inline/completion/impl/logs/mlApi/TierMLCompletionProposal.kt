package com.intellij.ml.inline.completion.impl.logs.mlApi

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.platform.ml.Tier

/**
 * Singleton tier whose values are AnalyzedMLCompletionProposal instances.
 */
object TierMLCompletionProposal : Tier<AnalyzedMLCompletionProposal>()
