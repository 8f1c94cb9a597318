// Stand-in for the collaboration host's connections (rd): the client states and wires of the guests it serves, and the
// connector that listens for them. No guest connects to this program, so the states are empty.
package com.jetbrains.rdserver.connection

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.platform.codeWithMe.connection.ClientWire
import com.jetbrains.rd.platform.codeWithMe.connection.transport.model.TransportInfo
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetAddress

class ClientConnection(private val wire: ClientWire) {
  fun wire(): ClientWire = wire
}

class ClientState(private val connection: ClientConnection) {
  fun connection(): ClientConnection = connection
}

class ClientStates {
  private val states = HashMap<ClientId, ClientState>()
  fun forClient(clientId: ClientId): ClientState = states[clientId] ?: throw IllegalStateException("No connection of $clientId")
  fun add(clientId: ClientId, state: ClientState) { states[clientId] = state }
}

class ClientIdentity(private val installId: String) {
  fun anonymizedInstallId(): String = installId
}

class ConnectionManager {
  private val states = ClientStates()
  fun clientStates(): ClientStates = states
  fun clientIdentity(transportInfo: TransportInfo): ClientIdentity = ClientIdentity(transportInfo.remoteId)
}

class PortConnectionListener(val port: Int)

/** Listens for guests; the collaboration server is not part of this program, so it refuses. */
class RdServerConnector {
  fun listen(lifetime: Lifetime, connectionManager: ConnectionManager, address: InetAddress?, listener: PortConnectionListener,
             reuseAddress: Boolean, acceptOnce: Boolean): Unit =
    throw UnsupportedOperationException("The collaboration server is not part of this program")

  companion object {
    private val instance = RdServerConnector()
    fun getInstance(): RdServerConnector = instance
  }
}
