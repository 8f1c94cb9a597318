/*
 * Native-server message for a process end, adding the exit code to the server id.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.id.NativeServerId

data class ProcessTerminated(override val serverId: NativeServerId, val exitCode: Int) : NativeServerMessage(serverId)
