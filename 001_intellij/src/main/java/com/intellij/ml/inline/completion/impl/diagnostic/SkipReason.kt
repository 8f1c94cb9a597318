/*
 * Payload holding a free-text reason string that is stored without any checks.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

data class SkipReason(val reason: String) : SessionMessagePayload()
