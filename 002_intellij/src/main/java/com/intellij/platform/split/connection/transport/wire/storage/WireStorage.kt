/*
 * Keeps one wire per client id in a concurrent map. Adding a wire for an id that is already
 * present replaces the old wire.
 */
package com.intellij.platform.split.connection.transport.wire.storage

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.transport.DelayProxy
import com.intellij.platform.split.connection.transport.Wire
import java.util.concurrent.ConcurrentHashMap

/** The wires of the clients this side talks to. */
class WireStorage {
  private val wires = ConcurrentHashMap<ClientId, Wire>()

  fun add(wire: Wire) { wires[wire.clientId] = wire }

  fun remove(clientId: ClientId) { wires.remove(clientId) }

  fun findWire(clientId: ClientId): Wire? = wires[clientId]

  fun allWires(): List<Wire> = wires.values.toList()

  /**
   * Null when the client has no wire or when its protocol was made without a delaying proxy.
   */
  fun findDelayProxy(clientId: ClientId): DelayProxy? = findWire(clientId)?.connection()?.protocol()?.delayProxy()
}
