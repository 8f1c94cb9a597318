/*
 * Internal native-server message giving the hostname and port for a server id, which is passed to
 * the parent constructor.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.id.NativeServerId

internal data class ConnectionAddress(override val serverId: NativeServerId, val hostname: String, val port: Int) :
  NativeServerMessage(serverId)
