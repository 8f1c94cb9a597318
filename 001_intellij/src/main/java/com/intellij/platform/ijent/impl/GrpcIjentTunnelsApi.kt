/*
 * Implements IJent tunnel operations over a gRPC coroutine stub by bridging bidirectional gRPC
 * streams to kotlinx channels. For a unix socket, a request flow sends the listen request, waits
 * for the agent to report the real socket path, forwards each outgoing byte array as a data chunk,
 * and ends with eof. A coroutine launched in the supplied scope collects the responses, completes
 * the path and pushes incoming chunks to the caller. For a remote port, a HostAddressBuilder
 * becomes an outgoing forwarding flow, and both channels are wrapped into a connection only after
 * the consumer reports success.
 */
package com.intellij.platform.ijent.impl

import com.google.protobuf.ByteString
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.platform.ijent.IjentConnectionError
import com.intellij.platform.ijent.IjentId
import com.intellij.platform.ijent.IjentNetworkResult
import com.intellij.platform.ijent.IjentTunnelsApi.Connection
import com.intellij.platform.ijent.IjentTunnelsApi.HostAddress
import com.intellij.platform.ijent.IjentTunnelsPosixApi
import com.intellij.platform.ijent.IjentTunnelsPosixApi.CreateFilePath
import com.intellij.platform.ijent.IjentTunnelsPosixApi.ListenOnUnixSocketResult
import com.intellij.platform.ijent.IjentTunnelsWindowsApi
import com.intellij.platform.ijent.coroutineNameAppended
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn
import com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut.MsgCase
import com.intellij.platform.ijent.impl.proto.listenOnUnixSocketIn
import com.intellij.platform.ijent.impl.proto.mktempFilePath
import com.intellij.platform.ijent.impl.proto.nothing
import io.grpc.StatusException
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * One set of members serves both the posix and the windows tunnel interfaces, and CoroutineScope
 * is delegated to the scope passed in.
 */
internal class GrpcIjentTunnelsApi(
  private val id: IjentId,
  private val coroutineScope: CoroutineScope,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
) : IjentTunnelsPosixApi, IjentTunnelsWindowsApi, CoroutineScope by coroutineScope {

  override fun toString(): String =
    "GrpcIjentTunnelsApi $id"

  companion object {
    internal val LOG = logger<GrpcIjentTunnelsApi>()
  }

  // Asks IJent to listen on a unix socket and relays the socket data through the returned channels.
  override suspend fun listenOnUnixSocket(path: CreateFilePath): ListenOnUnixSocketResult {
    // Both are rendezvous channels because no capacity is given, so every send suspends until the
    // other side receives.
    val channelToAgent = Channel<ByteArray>()
    val channelFromAgent = Channel<ByteArray>()
    // The STARTED_LISTENING_ON response completes this; both the request flow and the final return
    // suspend on it.
    val pathFromAgent = CompletableDeferred<String>()

    // This is a cold flow, so it runs only when the gRPC call below collects it.
    val requestFlow: Flow<ListenOnUnixSocketIn> = flow {
      LOG.debug { "Requesting listening on unix socket $path" }
      emit(listenOnUnixSocketIn {
        when (path) {
          is CreateFilePath.Fixed -> startListeningOnFixedPath = path.path
          is CreateFilePath.MkTemp -> startListeningOnTemporaryPath = mktempFilePath {
            directory = path.directory
            prefix = path.prefix
            suffix = path.suffix
          }
        }
      })
      // Waiting here keeps data chunks from going out before the agent confirms the socket; the
      // resolved path is used only in log text.
      val fixedPath = pathFromAgent.await()

      // The loop ends when channelToAgent is closed, by the caller or by the completion handler,
      // and only then is eof emitted.
      for (bytes in channelToAgent) {
        LOG.trace { "Going to send data with size ${bytes.size} into unix socket $fixedPath: ${bytes.escape()}" }
        emit(listenOnUnixSocketIn { this.dataChunk = ByteString.copyFrom(bytes) })
      }

      LOG.trace { "Going to send eof into unix socket $fixedPath" }
      emit(listenOnUnixSocketIn { this.eof = nothing {} })
    }

    // Launched in the stored scope rather than the caller's, so the stream keeps running after
    // this method returns with the path.
    coroutineScope.launch(coroutineScope.coroutineNameAppended("Listen on unix socket")) {
      val responseFlow = try {
        ijentStub.listenOnUnixSocket(requestFlow)
      }
      catch (err: StatusException) {
        // A gRPC status failure ends the job with a non-cancellation error, which the completion
        // handler passes as the close cause of both channels and of pathFromAgent.
        throw RuntimeException(err.message, err)
      }

      responseFlow.collect { ijentPortMsg ->
        when (ijentPortMsg.msgCase ?: MsgCase.MSG_NOT_SET) {
          MsgCase.STARTED_LISTENING_ON -> {
            LOG.debug { "Starting listening on unix socket $path" }
            pathFromAgent.complete(ijentPortMsg.startedListeningOn)
          }

          MsgCase.FAILED_TO_START_LISTENING -> {
            TODO()
          }

          MsgCase.DATA_CHUNK -> {
            // Throwing CancellationException ends the job as cancelled, so the handler closes both
            // channels without a cause and fails the path with the "suddenly finished" error.
            if (!pathFromAgent.isCompleted) {
              val errorMsg = "Received data chunk before receiving the unix socket path"
              LOG.error(errorMsg)
              throw CancellationException(errorMsg)
            }
            val fixedPath = pathFromAgent.await()
            val bytes = ijentPortMsg.dataChunk.toByteArray()
            LOG.trace { "Received data chunk with size ${bytes.size} from unix socket $fixedPath: ${bytes.escape()}" }
            // send suspends until the reader takes the chunk, so a slow reader also stalls
            // collection of later responses.
            channelFromAgent.send(bytes)
          }

          MsgCase.EOF -> {
            if (!pathFromAgent.isCompleted) {
              val errorMsg = "Received data chunk before receiving the unix socket path"
              LOG.error(errorMsg)
              throw CancellationException(errorMsg)
            }
            val fixedPath = pathFromAgent.await()
            LOG.trace { "Received eof from unix socket $fixedPath" }
            // Closing without a cause marks a normal end of stream for the reader; return@collect
            // only leaves this element's lambda, and collection itself goes on.
            channelFromAgent.close()
            return@collect
          }

          // Heartbeats are ignored.
          MsgCase.HEARTBEAT -> Unit

          MsgCase.MSG_NOT_SET -> TODO()
        }
      }
    }.invokeOnCompletion { err: Throwable? ->
      channelToAgent.close(err.takeIf { it !is CancellationException })
      // Runs however the job ends, and cancellation causes are dropped so the channels close
      // normally. completeExceptionally has no effect once the path was delivered, and otherwise
      // it releases the await below.
      channelFromAgent.close(err.takeIf { it !is CancellationException })
      pathFromAgent.completeExceptionally(
        err.takeIf { it !is CancellationException } ?: RuntimeException("The coroutine suddenly finished")
      )
    }

    // Suspends until the path arrives; if the job ends first, this throws the handler's error.
    return ListenOnUnixSocketResult(
      path = pathFromAgent.await(),
      channelToEel = channelToAgent,
      channelFromEel = channelFromAgent,
    )
  }

  /**
   * The preference is stored by HostAddressBuilder and handed to buildOutgoingSingleConnectionFlow
   * as remoteProtocol.
   */
  enum class IpProtocol {
    PREFER_IPv4, PREFER_IPv6, USE_OS_PREFERENCE
  }

  override fun hostAddressBuilder(port: UShort): HostAddress.Builder =
    HostAddressBuilder(port)

  override suspend fun getConnectionToRemotePort(address: HostAddress): IjentNetworkResult<Connection, IjentConnectionError> {
    // Only addresses made by hostAddressBuilder pass this cast; any other HostAddress
    // implementation throws ClassCastException.
    val addressBuilder = address as HostAddressBuilder

    val channelToClient = Channel<ByteBuffer>()
    val channelToAgent = Channel<ByteBuffer>()

    val requestFlow = buildOutgoingSingleConnectionFlow(
      remoteHost = addressBuilder.hostname,
      remotePort = addressBuilder.port,
      input = channelToAgent,
      remoteProtocol = addressBuilder.protocolPreference,
      timeout = addressBuilder.timeout,
    )

    val responseFlow = ijentStub.forwardLocalPort(requestFlow)

    // channelToAgent is both the request input and toServerSink, and channelToClient receives the
    // response side.
    val coroutine: Deferred<IjentNetworkResult<Unit, IjentConnectionError>> =
      coroutineScope.consumeOutgoingFlow(
        sink = channelToClient,
        toServerSink = channelToAgent,
        outFlow = responseFlow,
      )

    // Only an Ok result yields a connection; its control channel is a new Channel not referenced
    // anywhere else here.
    return when (val result = coroutine.await()) {
      is IjentNetworkResult.Error -> result
      is IjentNetworkResult.Ok -> NetworkOk(ConnectionImpl(
        channelToServer = channelToAgent,
        channelFromServer = channelToClient,
        controlChannel = Channel(),
      ))
    }
  }

  /**
   * Defaults apply when setters are skipped, so hostAddressBuilder(8080u).preferIPv6().build()
   * gives port 8080, localhost, PREFER_IPv6 and a 10-second timeout.
   */
  private data class HostAddressBuilder(
    val port: UShort,
    var hostname: String = "localhost",
    var protocolPreference: IpProtocol = IpProtocol.USE_OS_PREFERENCE,
    var timeout: Duration = 10.seconds,
  ) : HostAddress.Builder, HostAddress {

    override fun hostname(hostname: String): HostAddress.Builder {
      this.hostname = hostname
      return this
    }

    override fun preferIPv4(): HostAddress.Builder {
      this.protocolPreference = IpProtocol.PREFER_IPv4
      return this
    }

    override fun preferIPv6(): HostAddress.Builder {
      this.protocolPreference = IpProtocol.PREFER_IPv6
      return this
    }

    override fun preferOSDefault(): HostAddress.Builder {
      this.protocolPreference = IpProtocol.USE_OS_PREFERENCE
      return this
    }

    override fun connectionTimeout(timeout: Duration): HostAddress.Builder {
      this.timeout = timeout
      return this
    }

    /**
     * Every field holds an immutable value, so later setter calls on the builder leave a built
     * address unchanged.
     */
    override fun build(): HostAddress =
      copy()
  }
}
