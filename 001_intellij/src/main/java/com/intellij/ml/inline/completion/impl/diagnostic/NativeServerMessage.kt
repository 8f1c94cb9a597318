/*
 * Sealed base for diagnostic messages about a native server, each carrying its server id.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.id.NativeServerId

sealed class NativeServerMessage(
  open val serverId: NativeServerId
) : DiagnosticMessage
