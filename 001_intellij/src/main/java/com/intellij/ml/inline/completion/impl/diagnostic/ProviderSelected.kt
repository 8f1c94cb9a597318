package com.intellij.ml.inline.completion.impl.diagnostic

/**
 * Session payload naming the completion provider chosen for the request.
 */
data class ProviderSelected(val name: String) : SessionMessagePayload()
