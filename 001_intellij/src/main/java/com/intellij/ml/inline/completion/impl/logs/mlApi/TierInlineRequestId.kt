package com.intellij.ml.inline.completion.impl.logs.mlApi

import com.intellij.platform.ml.Tier

/**
 * Singleton tier whose values are Long, used in ML session trees.
 */
object TierInlineRequestId : Tier<Long>()
