package com.intellij.ml.inline.completion.impl.logs.mlApi

import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.platform.ml.Tier

/**
 * Singleton tier whose values are MLCompletionLanguageKit instances.
 */
object TierLanguageKit : Tier<MLCompletionLanguageKit>()
