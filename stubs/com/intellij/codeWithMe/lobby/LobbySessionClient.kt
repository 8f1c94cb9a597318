// Stand-in for the lobby server's session client: the lobby server is not part of this program, so its reports are
// logged and go nowhere.
package com.intellij.codeWithMe.lobby

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.codeWithMe.session.TransportType

class LobbySessionClient(val sessionId: String) {
  suspend fun onClientConnected(transportType: TransportType, clientInstallId: String, clientMoniker: String?, userSubject: String?) =
    LOG.info("lobby: client connected to $sessionId over $transportType")

  suspend fun onClientDisconnected(transportType: TransportType, durationMillis: Long, reason: String, clientInstallId: String,
                                   clientMoniker: String?, userSubject: String?) =
    LOG.info("lobby: client disconnected from $sessionId after $durationMillis ms")

  private companion object {
    val LOG = Logger.getInstance(LobbySessionClient::class.java)
  }
}
