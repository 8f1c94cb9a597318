package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.state.ConnectionState
import com.intellij.platform.split.connection.state.ConnectionStateProperty
import java.util.concurrent.BlockingDeque

/**
 * This logger is shared by the whole quic package.
 */
internal val logger: Logger = Logger.getInstance("#com.intellij.platform.split.connection.network.quic")

/** A byte stream over one QUIC stream: what is put in [toSendQueue] is sent, what arrives lands in [receivedQueue]. */
abstract class QuicStreamTransport {
  abstract val name: String
  // Blocking deques hand the bytes between the transport's thread and its users.
  abstract val receivedQueue: BlockingDeque<ByteArray>
  abstract val toSendQueue: BlockingDeque<ByteArray>

  /** Anything put here wakes the transport's thread. */
  abstract val wakeupQueue: BlockingDeque<Boolean>
  abstract val connected: ConnectionStateProperty
}

/** The QUIC connection was not established within its idle timeout. */
class QuicTimeoutException(message: String) : Exception(message)

/**
 * The first state has no previous one and is logged without an arrow, e.g. "connection state: X";
 * later ones read "A -> B".
 */
internal fun describeTransition(previous: ConnectionState?, next: ConnectionState): String =
  if (previous == null) "connection state: $next" else "connection state: $previous -> $next"
