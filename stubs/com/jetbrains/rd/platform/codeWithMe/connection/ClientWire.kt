// Stand-in for the rd platform's client wires: a connection's state and the transport it runs over.
package com.jetbrains.rd.platform.codeWithMe.connection

import com.jetbrains.rd.platform.codeWithMe.connection.transport.model.TransportInfo
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

open class ConnectionState
object OpenConnectionState : ConnectionState()
class ClosedConnectionState(val reason: String?) : ConnectionState()

open class ClientWire(private val transport: TransportInfo?) {
  private val state = Property<ConnectionState>(OpenConnectionState)
  fun state(): IPropertyView<ConnectionState> = state
  fun transportInfo(): TransportInfo? = transport
  fun close(reason: String?) { state.value = ClosedConnectionState(reason) }
}
