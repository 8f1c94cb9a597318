/*
 * Declares how code opens TCP connections from the remote machine. A host address is assembled
 * with a builder that starts from a port, and getConnectionToRemotePort returns either Ok with a
 * Connection or Error with one of the IjentConnectionError cases. An open Connection moves
 * ByteBuffers over two coroutine channels and sets socket options through suspending calls. The
 * POSIX variant adds relaying over a unix socket whose path is either fixed or made from a
 * directory, prefix and suffix.
 */
package com.intellij.platform.ijent

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.time.Duration

/** TCP connections opened from the agent's machine. */
interface IjentTunnelsApi {
  /**
   * The port is a UShort, so only 0..65535 can be passed. Hostname, address family and timeout are
   * set on the returned builder before build.
   */
  fun hostAddressBuilder(port: UShort): HostAddress.Builder

  /**
   * A failure to connect comes back as an Error value, not as an exception.
   */
  suspend fun getConnectionToRemotePort(address: HostAddress): IjentNetworkResult<Connection, IjentConnectionError>

  interface HostAddress {
    interface Builder {
      fun hostname(hostname: String): Builder
      fun preferIPv4(): Builder
      fun preferIPv6(): Builder
      fun preferOSDefault(): Builder
      fun connectionTimeout(timeout: Duration): Builder
      fun build(): HostAddress
    }
  }

  /** Bytes sent to [channelToServer] go to the remote peer; its bytes come out of [channelFromServer]. */
  interface Connection {
    val channelToServer: SendChannel<ByteBuffer>
    val channelFromServer: ReceiveChannel<ByteBuffer>
    /**
     * The sizes are UInt, so a negative buffer size cannot be expressed.
     */
    suspend fun setSendBufferSize(size: UInt)
    suspend fun setReceiveBufferSize(size: UInt)
    suspend fun setKeepAlive(keepAlive: Boolean)
    suspend fun setReuseAddr(reuseAddr: Boolean)
    suspend fun setLinger(lingerInterval: Duration)
    suspend fun setNoDelay(noDelay: Boolean)
    suspend fun close()
  }

  /** Closes [Connection.channelFromServer] when the remote side of an established connection fails. */
  sealed class RemoteNetworkException(message: String) : IOException(message) {
    class ConnectionReset : RemoteNetworkException("Connection reset")
    class ConnectionAborted : RemoteNetworkException("Connection aborted")
    class UnknownFailure(message: String) : RemoteNetworkException(message)
  }
}

interface IjentTunnelsPosixApi : IjentTunnelsApi {
  /** Listens on a unix socket of the remote machine and relays one connection to it. */
  suspend fun listenOnUnixSocket(path: CreateFilePath): ListenOnUnixSocketResult

  sealed interface CreateFilePath {
    data class Fixed(val path: String) : CreateFilePath
    /**
     * Unlike Fixed, this case leaves the full file name unknown to the caller, and the result
     * carries a path string.
     */
    data class MkTemp(val directory: String, val prefix: String, val suffix: String) : CreateFilePath
  }

  data class ListenOnUnixSocketResult(
    val path: String,
    val channelToEel: SendChannel<ByteArray>,
    val channelFromEel: ReceiveChannel<ByteArray>,
  )
}

interface IjentTunnelsWindowsApi : IjentTunnelsApi

/**
 * Ok fixes the error type to Nothing and Error fixes the value type to Nothing, so through
 * covariance each of them fits any IjentNetworkResult<T, E>.
 */
sealed interface IjentNetworkResult<out T, out E : IjentConnectionError> {
  interface Ok<out T> : IjentNetworkResult<T, Nothing> {
    val value: T
  }

  interface Error<out E : IjentConnectionError> : IjentNetworkResult<Nothing, E> {
    val error: E
  }
}

/** Why the agent could not open a connection. */
sealed interface IjentConnectionError {
  data object ConnectionRefused : IjentConnectionError
  data object HostUnreachable : IjentConnectionError
  data object AmbiguousAddress : IjentConnectionError
  data object ConnectionTimeout : IjentConnectionError
  data class ResolveFailure(val message: String) : IjentConnectionError
  data class SocketCreationFailure(val message: String) : IjentConnectionError
  data class UnknownFailure(val message: String) : IjentConnectionError
}
