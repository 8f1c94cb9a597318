package com.intellij.platform.split.connection.state

import com.jetbrains.rd.util.reactive.Property

/** The state of a connection: connecting, connected, failed or gone. */
sealed class ConnectionState

object Connecting : ConnectionState() {
  override fun toString(): String = "Connecting"
}

object Connected : ConnectionState() {
  override fun toString(): String = "Connected"
}

object Disconnected : ConnectionState() {
  override fun toString(): String = "Disconnected"
}

/**
 * An error without a message prints as ConnectionFailed(null).
 */
class ConnectionFailed(val error: Throwable) : ConnectionState() {
  override fun toString(): String = "ConnectionFailed(${error.message})"
}

/** A connection's state; once the final state is set, it no longer changes. */
class ConnectionStateProperty : Property<ConnectionState>(Connecting) {
  @Volatile private var final = false

  /**
   * After setFinalState, every later set is ignored without an error, including another final one.
   */
  override fun set(value: ConnectionState) {
    if (!final) super.set(value)
  }

  /**
   * Sets the value before marking it final; in the other order, the final state itself would be
   * dropped.
   */
  fun setFinalState(state: ConnectionState) {
    set(state)
    final = true
  }

  companion object {
    /** Whether the connection may still carry data: connecting or connected. */
    fun isActive(property: ConnectionStateProperty): Boolean = property.value == Connecting || property.value == Connected

    fun isConnected(property: ConnectionStateProperty): Boolean = property.value == Connected
  }
}
