package com.intellij.ml.inline.completion.impl.diagnostic

/**
 * Adds per-completion session events to plain logging.
 */
interface MLCompletionSessionLogger: MLCompletionLogger {
  fun sendSessionMessage(sessionMessage: SessionMessagePayload)
}
