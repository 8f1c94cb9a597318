/*
 * Runs processes and reads the login-shell environment on a remote side through a gRPC coroutine
 * stub. Building a process hands back a GrpcExecuteProcessBuilder bound to this object, which
 * later calls doExecuteProcess to turn its collected settings into a start request.
 * GrpcIjentChildProcess is then created in this object's coroutine scope.
 */
package com.intellij.platform.ijent.impl

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.ijent.IjentExecApi
import com.intellij.platform.ijent.IjentId
import com.intellij.platform.ijent.impl.proto.EnvVariables
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.Nothing
import com.intellij.platform.ijent.impl.proto.nothing
import com.intellij.platform.ijent.impl.proto.pty
import com.intellij.platform.ijent.impl.proto.startProcessRequest
import io.grpc.StatusException
import kotlinx.coroutines.CoroutineScope
import java.nio.charset.StandardCharsets

class GrpcIjentExecApi(
  private val coroutineScope: CoroutineScope,
  private val id: IjentId,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
) : IjentExecApi {
  override fun toString(): String =
    "GrpcIjentExecApi $id"

  override fun executeProcessBuilder(exe: String): IjentExecApi.ExecuteProcessBuilder =
    GrpcExecuteProcessBuilder(this, exe)

  /**
   * Each raw line is split at its first '=': "A=b=c" becomes key "A" with value "b=c". Empty lines
   * are dropped, and lines without '=' are logged and dropped. When a key repeats, the later line
   * overwrites the earlier one in the map.
   */
  override suspend fun fetchLoginShellEnvVariables(): Map<String, String> {
    val request: Nothing = nothing {}
    val result: EnvVariables = try {
      ijentStub.loginShellEnvVariables(request)
    }
    catch (e: StatusException) {
      // A gRPC StatusException is rethrown as a RuntimeException that keeps its message and cause.
      throw RuntimeException(e.message, e)
    }

    return buildMap {
      for (variable in result.variablesList) {
        // Searches the byte string for the first '=' byte and gives -1 when there is none.
        val idx = variable.indexOf('='.code.toByte())
        if (variable.isEmpty()) {
          // Empty lines are skipped.
        }
        else if (idx < 0) {
          LOG.warn("Received env variable line without '=' symbol")
          // The warning is always logged, but the line's bytes are logged only when trace is
          // enabled.
          if (LOG.isTraceEnabled) {
            LOG.trace("The line is: ${variable.toByteArray().escape()}")
          }
        }
        else {
          put(
            variable.substring(0, idx).toString(StandardCharsets.UTF_8),
            variable.substring(idx + 1, variable.size()).toString(StandardCharsets.UTF_8)
          )
        }
      }
    }
  }

  internal suspend fun doExecuteProcess(args: GrpcExecuteProcessBuilder): IjentExecApi.ExecuteProcessResult {
    return GrpcIjentChildProcess.create(
      parentCoroutineScope = coroutineScope,
      ijentStub = ijentStub,
      startProcessRequest = startProcessRequest {
        // argv begins with the executable, followed by the builder's arguments in order.
        argv += args.exe
        argv += args.args
        env.putAll(args.env)
        // The working directory and the pty are set only when the builder has them, so the
        // request's defaults apply otherwise.
        args.workingDirectory?.let { workingDirectory = it }
        args.pty?.let {
          pty = pty {
            columns = it.columns
            rows = it.rows
            echo = it.echo
          }
        }
      }
    )
  }

  companion object {
    private val LOG = logger<GrpcIjentExecApi>()
  }
}
