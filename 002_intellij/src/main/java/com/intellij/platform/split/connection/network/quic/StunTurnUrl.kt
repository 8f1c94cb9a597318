package com.intellij.platform.split.connection.network.quic

/**
 * A STUN or TURN server: `stun:host[:port]`, `turn:host[:port]` and their TLS forms (RFC 7064, RFC 7065).
 */
data class StunTurnUrl(val protocol: Protocol, val host: String, val port: Int? = null) {
  /**
   * The TLS forms default to 5349, and the plain ones to 3478.
   */
  enum class Protocol(val defaultPort: Int) { STUN(3478), STUNS(5349), TURN(3478), TURNS(5349) }

  val portNotNull: Int get() = port ?: protocol.defaultPort

  /**
   * The port is printed only when given; for example, TURNS on host h prints "turns:h".
   */
  override fun toString(): String = "${protocol.name.lowercase()}:$host" + (port?.let { ":$it" } ?: "")
}
