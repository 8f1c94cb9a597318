package com.intellij.ml.inline.completion.impl.logs.mlApi

import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.platform.ml.Tier

/**
 * Singleton tier whose values are RelevanceModelService instances.
 */
object TierModelService : Tier<RelevanceModelService>()
