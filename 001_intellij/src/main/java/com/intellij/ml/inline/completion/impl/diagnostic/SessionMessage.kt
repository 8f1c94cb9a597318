/*
 * Diagnostic message tying exactly one payload to the completion id it belongs to.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.id.CompletionId

data class SessionMessage(
  val completionId: CompletionId,
  val payload: SessionMessagePayload
) : DiagnosticMessage
