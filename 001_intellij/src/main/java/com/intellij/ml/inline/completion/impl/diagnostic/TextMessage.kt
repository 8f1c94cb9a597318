/*
 * Holds a log line with its timestamp in epoch milliseconds.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

data class TextMessage(val text: String, val time: Long) : DiagnosticMessage
