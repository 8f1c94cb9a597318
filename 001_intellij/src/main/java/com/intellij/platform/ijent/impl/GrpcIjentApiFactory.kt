package com.intellij.platform.ijent.impl

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.ijent.IjentApi
import com.intellij.platform.ijent.IjentId
import com.intellij.platform.ijent.IjentPlatform
import com.intellij.platform.ijent.IjentPosixInfo
import com.intellij.platform.ijent.IjentWindowsInfo
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.nothing
import com.intellij.platform.util.coroutines.childScope
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Starts IJent agents and opens gRPC sessions to them.
 */
class GrpcIjentApiFactory {
  /**
   * Starts the agent with [command]. The agent serves gRPC on the loopback interface and prints the port as the
   * first line of its output; the process is destroyed when the session ends.
   */
  suspend fun start(coroutineScope: CoroutineScope, id: IjentId, platform: IjentPlatform, command: List<String>): IjentApi {
    val process = withContext(Dispatchers.IO) {
      ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start()
    }
    // On any failure here, including cancellation, the process is destroyed before rethrowing, so
    // no agent outlives the call.
    val firstLine = try {
      withContext(Dispatchers.IO) { process.inputStream.bufferedReader().readLine() }
    }
    catch (err: Throwable) {
      process.destroyForcibly()
      throw err
    }
    // A null line means the output ended before a port was printed; that, like any non-number,
    // fails the start.
    val port = firstLine?.trim()?.toIntOrNull()
    if (port == null) {
      process.destroyForcibly()
      throw IOException("IJent $id did not report its port, it printed: $firstLine")
    }
    LOG.debug("IJent $id listens on port $port")
    val channel = ManagedChannelBuilder.forAddress("127.0.0.1", port).usePlaintext().build()
    return connect(coroutineScope, id, platform, channel, onClose = { process.destroyForcibly() })
  }

  /**
   * Opens a session over [channel]: asks the agent about itself, then gives the POSIX or the Windows API after
   * [platform]. Closing the session shuts the channel down and calls [onClose].
   */
  suspend fun connect(
    coroutineScope: CoroutineScope,
    id: IjentId,
    platform: IjentPlatform,
    channel: ManagedChannel,
    onClose: () -> Unit = {},
  ): IjentApi {
    val stub = IjentGrpcCoroutineStub(channel)
    // If this first call fails, the channel and [onClose] are released here, because no session
    // takes them over.
    val info = try {
      stub.ijentInfo(nothing {})
    }
    catch (err: Throwable) {
      channel.shutdownNow()
      onClose()
      throw err
    }
    val scope = coroutineScope.childScope("IJent $id")
    // Registered only after the info call succeeded, so cleanup runs once: either above, or when
    // the session scope completes or is cancelled.
    scope.coroutineContext.job.invokeOnCompletion {
      channel.shutdownNow()
      onClose()
    }
    val pid = PidImpl(info.pid.pid)
    // [platform] picks the API, not what the agent reports; uid and gid are kept only for POSIX.
    return if (platform.isWindows)
      GrpcIjentApiWindows(scope, id, IjentWindowsInfo(info.architecture, pid, info.version), platform, stub)
    else
      GrpcIjentApiPosix(scope, id, IjentPosixInfo(info.architecture, pid, info.version, info.unixUid, info.unixGid), platform, stub)
  }

  companion object {
    private val LOG = logger<GrpcIjentApiFactory>()
  }
}
