/*
 * Native-server message for a process start, passing its server id to the parent.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.id.NativeServerId

data class ProcessStarted(override val serverId: NativeServerId) : NativeServerMessage(serverId)
