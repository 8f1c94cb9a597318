/*
 * Bridges a local byte channel and a remote TCP connection through port-forwarding protocol
 * messages. buildOutgoingSingleConnectionFlow builds the request stream: a connection request
 * first, then one data chunk per buffer read from the input channel, and finally a half-close or a
 * stop. consumeOutgoingFlow collects the reply stream in a coroutine of the receiver scope. The
 * first reply settles the returned Deferred with the connection outcome. Later replies push data
 * into sink, close both channels, or close sink with a remote error.
 */
package com.intellij.platform.ijent.impl

import com.google.protobuf.ByteString
import com.intellij.platform.ijent.IjentConnectionError
import com.intellij.platform.ijent.IjentNetworkResult
import com.intellij.platform.ijent.IjentTunnelsApi
import com.intellij.platform.ijent.impl.proto.ConnectionEstablishmentResult
import com.intellij.platform.ijent.impl.proto.IpProtocol
import com.intellij.platform.ijent.impl.proto.LocalPortForwardingIn
import com.intellij.platform.ijent.impl.proto.LocalPortForwardingOut
import com.intellij.platform.ijent.impl.proto.TcpExchangeError
import com.intellij.platform.ijent.impl.proto.localPortForwardingIn
import com.intellij.platform.ijent.impl.proto.nothing
import com.intellij.platform.ijent.impl.proto.remoteAddress
import java.nio.ByteBuffer
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The flow is cold, so nothing is read from input until a collector starts it, and the connection
 * request is always the first element.
 */
internal fun buildOutgoingSingleConnectionFlow(
  remoteHost: String,
  remotePort: UShort,
  input: ReceiveChannel<ByteBuffer>,
  remoteProtocol: GrpcIjentTunnelsApi.IpProtocol,
  timeout: Duration,
): Flow<LocalPortForwardingIn> = flow {
  emit(
    localPortForwardingIn {
      initiateConnection = remoteAddress {
        host = remoteHost
        port = remotePort.toInt()
        // Duration.toInt coerces values outside the Int range, so 5 seconds becomes 5000 and an
        // infinite timeout becomes Int.MAX_VALUE.
        this.timeoutMs = timeout.toInt(DurationUnit.MILLISECONDS)
        // The when is exhaustive over the three caller-side options, so adding an option without a
        // mapping fails to compile.
        ipProtocol = when (remoteProtocol) {
          GrpcIjentTunnelsApi.IpProtocol.PREFER_IPv4 -> IpProtocol.PREFER_V4
          GrpcIjentTunnelsApi.IpProtocol.PREFER_IPv6 -> IpProtocol.PREFER_V6
          GrpcIjentTunnelsApi.IpProtocol.USE_OS_PREFERENCE -> IpProtocol.USE_SYSTEM_DEFAULT
        }
      }
    })

  // The loop exits only through the returns below, so the flow ends when input is closed or
  // cancelled.
  while (true) {
    input.receiveCatching()
      .onSuccess {
        emit(
          localPortForwardingIn {
            // The buffer's remaining bytes are copied into an immutable ByteString, so later reuse
            // of the buffer does not alter the sent chunk.
            dataChunk = ByteString.copyFrom(it)
          }
        )
      }
      .onFailure {
        // A null cause means input was closed normally, so only the output direction is
        // half-closed. A non-null cause sends stop, which ends the whole exchange.
        if (it == null) {
          emit(
            localPortForwardingIn {
              closeOutput = nothing { }
            }
          )
          return@flow
        }
        else {
          emit(
            localPortForwardingIn {
              stop = nothing { }
            }
          )
          return@flow
        }
      }
  }
}

private val LOG get() = GrpcIjentTunnelsApi.LOG

internal fun CoroutineScope.consumeOutgoingFlow(
  sink: SendChannel<ByteBuffer>,
  toServerSink: SendChannel<ByteBuffer>,
  outFlow: Flow<LocalPortForwardingOut>,
): Deferred<IjentNetworkResult<Unit, IjentConnectionError>> {
  // Completes once, from the first message: NetworkOk on success, NetworkError for a reported
  // failure, or exceptionally if the first message is malformed or never arrives.
  val connectionEstablished = CompletableDeferred<IjentNetworkResult<Unit, IjentConnectionError>>()
  // On completion, completeExceptionally changes nothing if the first reply already settled the
  // Deferred. Otherwise, for example when the stream ends empty, awaiters get the failure cause or
  // an IllegalStateException.
  launch {
    var isFirstMessage = true
    outFlow.collect {
      if (isFirstMessage) {
        isFirstMessage = false
        // A wrong first message fails the Deferred, but collection continues. Every later message
        // goes through the data branch below.
        if (it.msgCase != LocalPortForwardingOut.MsgCase.CONNECTION_RESULT) {
          connectionEstablished.completeExceptionally(IllegalStateException("Bad message: $it"))
          return@collect
        }
        val conn = it.connectionResult
        // For example, a CONNECTION_REFUSED reply completes the Deferred with
        // NetworkError(ConnectionRefused) instead of throwing.
        connectionEstablished.complete(when (conn.connResultCase) {
          ConnectionEstablishmentResult.ConnResultCase.FORWARDING_SUCCESSFUL -> NetworkOk(Unit)
          ConnectionEstablishmentResult.ConnResultCase.CONNECTION_REFUSED -> NetworkError(IjentConnectionError.ConnectionRefused)
          ConnectionEstablishmentResult.ConnResultCase.HOST_UNREACHABLE -> NetworkError(IjentConnectionError.HostUnreachable)
          ConnectionEstablishmentResult.ConnResultCase.AMBIGUOUS_ADDRESS -> NetworkError(IjentConnectionError.AmbiguousAddress)
          ConnectionEstablishmentResult.ConnResultCase.RESOLVE_FAILURE -> NetworkError(IjentConnectionError.ResolveFailure(conn.resolveFailure))
          ConnectionEstablishmentResult.ConnResultCase.CONNECTION_TIMEOUT -> NetworkError(IjentConnectionError.ConnectionTimeout)
          ConnectionEstablishmentResult.ConnResultCase.SOCKET_CREATION_ERROR -> NetworkError(IjentConnectionError.SocketCreationFailure(conn.socketCreationError))
          ConnectionEstablishmentResult.ConnResultCase.OTHER -> NetworkError(IjentConnectionError.UnknownFailure(conn.other))
          // The return leaves only this message's lambda, so collection keeps running after the
          // Deferred fails.
          ConnectionEstablishmentResult.ConnResultCase.CONNRESULT_NOT_SET -> {
            connectionEstablished.completeExceptionally(IllegalStateException("Bad message: $conn"))
            return@collect
          }
          null -> {
            connectionEstablished.completeExceptionally(IllegalStateException("Bad message: $conn"))
            return@collect
          }
        })
      }
      else {
        when (it.msgCase) {
          LocalPortForwardingOut.MsgCase.DATA_CHUNK -> {
            // The chunk is copied into a fresh array before wrapping, so the receiver of sink owns
            // that buffer.
            val buffer = ByteBuffer.wrap(it.dataChunk.toByteArray())
            // send can suspend when sink cannot accept more, which also pauses reading further
            // replies.
            sink.send(buffer)
          }
          LocalPortForwardingOut.MsgCase.STOP -> {
            // Closing toServerSink as well makes the writing side stop feeding the tunnel.
            sink.close()
            toServerSink.close()
          }
          LocalPortForwardingOut.MsgCase.ERR -> {
            val e = when (it.err.tcpXchgErrorCase) {
              TcpExchangeError.TcpXchgErrorCase.CONNECTION_RESET -> IjentTunnelsApi.RemoteNetworkException.ConnectionReset()
              TcpExchangeError.TcpXchgErrorCase.CONNECTION_ABORTED -> IjentTunnelsApi.RemoteNetworkException.ConnectionAborted()
              TcpExchangeError.TcpXchgErrorCase.OTHER -> IjentTunnelsApi.RemoteNetworkException.UnknownFailure(it.err.other)
              // An error with no case set is logged, and sink is still closed with that
              // IllegalStateException.
              TcpExchangeError.TcpXchgErrorCase.TCPXCHGERROR_NOT_SET, null -> {
                val err = IllegalStateException("Message cannot be null")
                LOG.error(err)
                err
              }
            }
            sink.close(e)
          }
          // A repeated connection result is only logged and does not affect the settled Deferred.
          LocalPortForwardingOut.MsgCase.CONNECTION_RESULT -> {
            LOG.error("Unexpected message: $it. Acknowledgement was already received")
          }
          LocalPortForwardingOut.MsgCase.MSG_NOT_SET,
          null,
            -> {
            LOG.error("Unexpected MSG_NOT_SET")
          }
        }
      }
    }
  }.invokeOnCompletion { cause ->
    connectionEstablished.completeExceptionally(cause ?: IllegalStateException("Connection result was not received"))
  }
  // Returned before any message arrives; awaiting it suspends until the first reply is handled or the stream ends.
  return connectionEstablished
}
