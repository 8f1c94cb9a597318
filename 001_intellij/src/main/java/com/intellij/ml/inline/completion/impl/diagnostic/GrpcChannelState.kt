/*
 * Native server message reporting a gRPC channel state, as a plain string, for the given server
 * id.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.id.NativeServerId

data class GrpcChannelState(override val serverId: NativeServerId, val state: String) : NativeServerMessage(serverId)
