package com.intellij.platform.ijent.impl

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.platform.ijent.IjentApi
import com.intellij.platform.ijent.IjentChildProcess
import com.intellij.platform.ijent.IjentExecApi
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.Pid
import com.intellij.platform.ijent.impl.proto.ResizePtyResponse
import com.intellij.platform.ijent.impl.proto.StartProcessRequest
import com.intellij.platform.ijent.impl.proto.pid
import com.intellij.platform.ijent.impl.proto.resizePtyRequest
import com.intellij.platform.util.coroutines.childScope
import io.grpc.Status
import io.grpc.StatusException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

internal class GrpcIjentChildProcess(
  private val coroutineScope: CoroutineScope,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  private val label: String,
  override val pid: IjentApi.Pid,
  private val stdinWithRequests: SendChannel<Pair<Long, ByteArray>>,
  override val stdin: SendChannel<ByteArray>,
  override val stdout: ReceiveChannel<ByteArray>,
  override val stderr: ReceiveChannel<ByteArray>,
  override val exitCode: Deferred<Int>,
  private val stdinRequests: ConcurrentHashMap<Long, CompletableDeferred<Unit>>,
  private val requestIdGenerator: AtomicLong,
) : IjentChildProcess {
  /**
   * Built once and reused by terminate(), kill() and resizePty().
   */
  private val pidMessage: Pid = pid {
    pid = this@GrpcIjentChildProcess.pid.value
  }

  /**
   * The label identifies this process in every log message.
   */
  override fun toString(): String = label

  companion object {
    suspend fun create(
      parentCoroutineScope: CoroutineScope,
      ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
      startProcessRequest: StartProcessRequest,
    ): IjentExecApi.ExecuteProcessResult {
      val label = "IjentChildProcess #${ijentProcessesCounter.getAndIncrement()}"
      // With supervisor = false, a failure in any job of this process cancels all of its jobs.
      val coroutineScope = parentCoroutineScope.childScope(label, supervisor = false)
      val stdinMessages = Channel<ByteArray>()
      val stdinWithRequests = Channel<Pair<Long, ByteArray>>()
      val stdoutMessages = Channel<ByteArray>()
      val stderrMessages = Channel<ByteArray>()
      val exitCode = CompletableDeferred<Int>()
      val stdinRequests = ConcurrentHashMap<Long, CompletableDeferred<Unit>>()
      val executeProcessResult = CompletableDeferred<IjentExecApi.ExecuteProcessResult>()
      val requestIdGenerator = AtomicLong(0)

      initializeCoroutineScopeAndJobs(
        coroutineScope,
        executeProcessResult,
        exitCode,
        ijentStub,
        label,
        requestIdGenerator,
        startProcessRequest,
        stderrMessages,
        stdinMessages,
        stdinRequests,
        stdinWithRequests,
        stdoutMessages,
      )

      // If the caller is cancelled while waiting for the start result, the child scope is
      // cancelled too, so the jobs started for this process do not outlive it. The cancellation is
      // then rethrown.
      val result = try {
        executeProcessResult.await()
      }
      catch (err: CancellationException) {
        coroutineScope.cancel("The process starter was cancelled", err)
        throw err
      }

      return result
    }
  }

  override suspend fun terminate() {
    LOG.debug { "terminate() for $this" }

    wrapGrpcErrors {
      try {
        ijentStub.terminateProcess(pidMessage)
      }
      catch (err: StatusException) {
        // NOT_FOUND means the process is already gone, so terminate() only logs it and returns
        // normally. Any other status is rethrown.
        when (err.status.code) {
          // The process doesn't exist anymore.
          Status.Code.NOT_FOUND -> LOG.info("terminate() for $this failed, because the process doesn't exist")
          else -> throw err
        }
      }
    }
  }

  override suspend fun kill() {
    LOG.debug { "kill() for $this" }

    wrapGrpcErrors {
      try {
        ijentStub.killProcess(pidMessage)
      }
      catch (err: StatusException) {
        // As in terminate(), NOT_FOUND is logged rather than thrown, because the process no longer
        // exists.
        when (err.status.code) {
          // The process doesn't exist anymore.
          Status.Code.NOT_FOUND -> LOG.info("kill() for $this failed, because the process doesn't exist")
          else -> throw err
        }
      }
    }
  }

  @Throws(ResizePtyError::class)
  override suspend fun resizePty(columns: Int, rows: Int) {
    LOG.debug { "request resizePty(columns=$columns, rows=$rows)) for $this" }

    wrapGrpcErrors {
      val result = ijentStub.resizePty(
        resizePtyRequest {
          this.pid = pidMessage
          this.columns = columns
          this.rows = rows
        }
      )

      LOG.trace { "Response on resizePty for $this: $result" }

      when (result.responseCase) {
        ResizePtyResponse.ResponseCase.OK -> Unit
        ResizePtyResponse.ResponseCase.UNKNOWN_PID ->
          throw ResizePtyError.ProcessExited()
        ResizePtyResponse.ResponseCase.NO_PTY ->
          throw ResizePtyError.NoPty()
        ResizePtyResponse.ResponseCase.ERRNO ->
          throw ResizePtyError.Errno(result.errno.errno, result.errno.message)
        // A response with no case set means the peer broke the protocol, so the whole process
        // scope is cancelled before the error is thrown.
        ResizePtyResponse.ResponseCase.RESPONSE_NOT_SET -> {
          IllegalStateException("Incorrect response on resize PTY").let { err ->
            coroutineScope.cancel(CancellationException(err.message, err))
            throw err
          }
        }
      }
    }
  }

  override suspend fun sendStdinWithConfirmation(data: ByteArray) {
    try {
      // Each chunk is paired with a fresh request id. The call returns only once the deferred
      // registered for that id completes.
      val (requestId, resultDeferred) = registerRequest(stdinRequests, requestIdGenerator)
      stdinWithRequests.send(requestId to data)
      resultDeferred.await()
    }
    catch (_: GrpcIjentProcessExitedNormally) {
      throw SendStdinError.ProcessExited()
    }
    catch (_: ClosedSendChannelException) {
      throw SendStdinError.StdinClosed()
    }
  }
}
