package com.intellij.ml.inline.completion.impl.diagnostic

/**
 * time holds epoch milliseconds from System.currentTimeMillis.
 */
internal data class TextMessage(val text: String, val time: Long) : DiagnosticMessage
