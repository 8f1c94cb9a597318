// Stand-in for the platform's remote-servers framework: what connects a server, and the connected server's runtime.
package com.intellij.remoteServer.runtime

import com.intellij.openapi.Disposable

fun interface ServerConnector {
  suspend fun connect(): ServerRuntimeInstance
}

/** A connected server; disposing it closes the connection. */
interface ServerRuntimeInstance : Disposable {
  fun disconnect()
}
