package com.intellij.platform.ijent.impl

import com.google.protobuf.ByteString
import com.intellij.execution.process.UnixSignal
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.platform.ijent.IjentApi.Pid
import com.intellij.platform.ijent.IjentExecApi.ExecuteProcessResult
import com.intellij.platform.ijent.coroutineNameAppended
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.MessageFromProcess
import com.intellij.platform.ijent.impl.proto.MessageFromProcess.MessageCase
import com.intellij.platform.ijent.impl.proto.MessageToProcess
import com.intellij.platform.ijent.impl.proto.ExitStatus.StatusCase
import com.intellij.platform.ijent.impl.proto.StartProcessRequest
import com.intellij.platform.ijent.impl.proto.messageToProcess
import com.intellij.platform.ijent.impl.proto.nothing
import com.intellij.platform.ijent.impl.proto.stdinRequest
import io.grpc.StatusException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val ijentProcessesCounter: AtomicLong = AtomicLong()

private val LOG: Logger = logger<GrpcIjentChildProcess>()

private fun initializeCoroutineScopeAndJobs(
  coroutineScope: CoroutineScope,
  executeProcessResult: CompletableDeferred<ExecuteProcessResult>,
  exitCode: CompletableDeferred<Int>,
  ijentStub: IjentGrpcCoroutineStub,
  labelPrefix: String,
  requestIdGenerator: AtomicLong,
  startProcessRequest: StartProcessRequest,
  stderr: Channel<ByteArray>,
  stdin: Channel<ByteArray>,
  stdinRequests: ConcurrentHashMap<Long, CompletableDeferred<Unit>>,
  stdinWithRequests: Channel<Pair<Long, ByteArray>>,
  stdout: Channel<ByteArray>,
): Unit = run {
  coroutineScope.coroutineContext.job.invokeOnCompletion { rawErr ->
    closeIjentChildProcessResources(
      exitCode,
      labelPrefix,
      rawErr,
      stderr,
      stdin,
      stdinRequests,
      stdinWithRequests,
      stdout,
    )
  }

  coroutineScope.launch {
    // replay = 1 keeps the start request buffered until the gRPC call subscribes, so it is not
    // lost when emitted before startProcess begins collecting.
    val messagesToProcess = MutableSharedFlow<MessageToProcess>(replay = 1)
    messagesToProcess.emit(messageToProcess {
      this.startProcess = startProcessRequest
    })

    val messagesFromProcess: Flow<MessageFromProcess> =
      try {
        ijentStub.startProcess(messagesToProcess)
      }
      catch (err: StatusException) {
        // StatusException is checked, so it is wrapped to surface as an ordinary failure of the
        // scope.
        throw RuntimeException(err.message, err)
      }

    launch {
      stdinWithRequestForwarder(stdin, stdinRequests, requestIdGenerator, stdinWithRequests)
    }

    launch {
      val pid: AtomicReference<Pid> = AtomicReference()

      try {
        messagesFromProcess.collect { message ->
          withContext(coroutineScope.coroutineNameAppended("handleMessagesFromProcess message collector")) {
            handleMessageFromProcess(
              pid,
              coroutineScope,
              executeProcessResult,
              exitCode,
              ijentStub,
              labelPrefix,
              messagesToProcess,
              requestIdGenerator,
              stderr,
              stdin,
              stdinRequests,
              stdinWithRequests,
              stdout,
              message
            )
          }
        }
      }
      catch (err: StatusException) {
        throw RuntimeException(err.message, err)
      }
    }
  }
}

private fun closeIjentChildProcessResources(
  exitCode: CompletableDeferred<Int>,
  label: String,
  rawErr: Throwable?,
  stderr: Channel<ByteArray>,
  stdin: Channel<ByteArray>,
  stdinRequests: ConcurrentHashMap<Long, CompletableDeferred<Unit>>,
  stdinWithRequests: Channel<Pair<Long, ByteArray>>,
  stdout: Channel<ByteArray>,
): Unit = run {
  LOG.debug { "Destroying $label" }
  // Normal exit and cancellation close the channels cleanly, so readers see end of stream; any
  // other failure is rethrown to readers of stdin, stdout and stderr.
  val channelCloseErr =
    when (rawErr) {
      null -> null
      is GrpcIjentProcessExitedNormally -> null
      is CancellationException -> null
      else -> rawErr
    }
  stdin.close(channelCloseErr)
  stdout.close(channelCloseErr)
  stderr.close(channelCloseErr)
  stdinWithRequests.close(if (rawErr is CancellationException) null else rawErr)
  val stdinRequestError = when (rawErr) {
    null, is CancellationException -> GrpcIjentProcessExitedNormally()
    else -> rawErr
  }
  // Pending stdin writes never get a STDIN_WRITE_SUCCESS once the scope has ended, so they are
  // failed here to avoid waiting forever.
  for (req in stdinRequests.values) {
    req.completeExceptionally(stdinRequestError)
  }
  // On a normal exit exitCode is already completed, so this completion has no effect. It only
  // takes effect when the scope ends before an exit status arrived.
  val exitCodeError = when (rawErr) {
    null -> RuntimeException("Bug. This exception should never be thrown.")
    is CancellationException -> GrpcIjentProcessExitedNormally()
    else -> rawErr
  }
  exitCode.completeExceptionally(exitCodeError)
}

private suspend fun stdinWithRequestForwarder(
  stdin: Channel<ByteArray>,
  stdinRequests: ConcurrentHashMap<Long, CompletableDeferred<Unit>>,
  requestIdGenerator: AtomicLong,
  stdinWithRequests: Channel<Pair<Long, ByteArray>>,
): Unit = try {
  // Each chunk gets a fresh request id whose deferred is completed by a matching
  // STDIN_WRITE_SUCCESS message.
  stdin.consumeEach { data ->
    val (requestId, _) = registerRequest(stdinRequests, requestIdGenerator)
    stdinWithRequests.send(requestId to data)
  }
}
finally {
  // Closing here ends the sender loop below, which then emits stdinEof to the remote process.
  stdinWithRequests.close()
}

private suspend fun handleMessageFromProcess(
  pid: AtomicReference<Pid>,
  coroutineScope: CoroutineScope,
  executeProcessResult: CompletableDeferred<ExecuteProcessResult>,
  exitCode: CompletableDeferred<Int>,
  ijentStub: IjentGrpcCoroutineStub,
  labelPrefix: String,
  messagesToProcess: MutableSharedFlow<MessageToProcess>,
  requestIdGenerator: AtomicLong,
  stderr: Channel<ByteArray>,
  stdin: Channel<ByteArray>,
  stdinRequests: ConcurrentHashMap<Long, CompletableDeferred<Unit>>,
  stdinWithRequests: Channel<Pair<Long, ByteArray>>,
  stdout: Channel<ByteArray>,
  message: MessageFromProcess,
): Unit = run {
  LOG.trace { "Received a message from remote IJent process with pid $pid: $message" }
  when (message.messageCase ?: MessageCase.MESSAGE_NOT_SET) {
    MessageCase.START_SUCCESS -> {
      pid.set(PidImpl(message.startSuccess.pid))
      val label = "$labelPrefix: PID=$pid"
      LOG.debug { "Remote process started: $label" }
      val process = GrpcIjentChildProcess(
        parentCoroutineScope = coroutineScope,
        ijentStub = ijentStub,
        label = label,
        pid = pid.get()!!,
        stdinWithRequests = stdinWithRequests,
        stdin = stdin,
        stdout = stdout,
        stderr = stderr,
        exitCode = exitCode,
        stdinRequests = stdinRequests,
        requestIdGenerator = requestIdGenerator
      )
      // Exactly one of START_SUCCESS or START_FAILURE may arrive; a second one fails the check and
      // ends the collector.
      check(executeProcessResult.complete(ExecuteProcessResult.Success(process))) { "Received more than one message about process startup or failure" }

      coroutineScope.launch {
        // This loop starts only after START_SUCCESS, so stdin data never reaches the remote
        // process ahead of the start request.
        for ((requestId, data) in stdinWithRequests) {
          LOG.trace { "Sending stdin into $label, requestId=$requestId, data=${data.escape()}" }
          messagesToProcess.emit(messageToProcess {
            this.stdin = stdinRequest {
              this.requestId = requestId
              this.data = ByteString.copyFrom(data)
            }
          })
        }

        LOG.trace { "Closing stdin of $label" }
        // Sent only once the channel is closed, that is when the caller closes stdin or the scope
        // ends.
        messagesToProcess.emit(messageToProcess { stdinEof = nothing {} })
      }
    }
    MessageCase.START_FAILURE -> {
      message.startFailure.let { f ->
        LOG.debug { "Remote process failed to start: $labelPrefix errno=${f.errno}, message=${f.message}" }
        check(executeProcessResult.complete(ExecuteProcessResult.Failure(f.errno, f.message))) { "Received more than one message about process startup or failure" }
      }
    }
    MessageCase.EXIT_STATUS -> {
      checkHasProcess(executeProcessResult)

      val code = when (message.exitStatus.statusCase ?: StatusCase.STATUS_NOT_SET) {
        StatusCase.CODE -> message.exitStatus.code
        // A signal name like "kill" is uppercased to match the UnixSignal constant and mapped to
        // its shell-style exit code.
        StatusCase.SIGNAL ->
          UnixSignal.valueOf(message.exitStatus.signal.uppercase())
            .asExitCode(coreDumped = false)
        // Unknown or missing status is reported as -1 rather than failing the whole stream.
        StatusCase.OTHER, StatusCase.STATUS_NOT_SET -> {
          LOG.warn("Received incorrect exit code for pid $pid")
          -1
        }
      }
      LOG.debug { "Remote process $labelPrefix exited with $code" }
      if (!exitCode.complete(code)) {
        LOG.error("Received more than one exit code for pid $pid")
      }

      // Finishes coroutineScope, and the next invokeOnCompletion closes the channels.

      val error = GrpcIjentProcessExitedNormally()
      LOG.debug { "Process $labelPrefix exited with $code exitcode. Will cancel $coroutineScope" }
      // Cancelling the scope fires the invokeOnCompletion handler; the CancellationException makes
      // it close the output channels without an error and fail pending stdin requests with
      // GrpcIjentProcessExitedNormally.
      coroutineScope.cancel(CancellationException(error.message, error))
    }
    MessageCase.STDERR -> {
      checkHasProcess(executeProcessResult)
      // send suspends while the channel is full, so a slow stdout or stderr reader also pauses
      // handling of later messages.
      stderr.send(message.stderr.toByteArray())
    }
    MessageCase.STDERR_EOF -> {
      checkHasProcess(executeProcessResult)
      stderr.close()
    }
    MessageCase.STDIN_WRITE_SUCCESS -> {
      checkHasProcess(executeProcessResult)
      // The message field holds the request id that was sent with the stdin chunk; removing it
      // keeps the map limited to writes still in flight.
      val deferred = stdinRequests.remove(message.stdinWriteSuccess)
      if (deferred == null) {
        LOG.error("Received stdin write response with unknown request id")
      }
      else if (!deferred.complete(Unit)) {
        LOG.error("Received more than one stdin write response on the same request")
      }
    }
    MessageCase.STDOUT -> {
      checkHasProcess(executeProcessResult)
      stdout.send(message.stdout.toByteArray())
    }
    MessageCase.STDOUT_EOF -> {
      checkHasProcess(executeProcessResult)
      stdout.close()
    }
    MessageCase.MESSAGE_NOT_SET -> {
      LOG.error("Received an empty message in a process channel")
    }
  }
}

private fun <T> registerRequest(
  map: MutableMap<Long, CompletableDeferred<T>>,
  requestIdGenerator: AtomicLong,
): Pair<Long, CompletableDeferred<T>> {
  val deferred = CompletableDeferred<T>()
  // Skips ids that are still in use, such as after the counter wraps past Long.MAX_VALUE, so two
  // pending writes never share one id.
  while (true) {
    val requestId = requestIdGenerator.getAndIncrement()
    if (map.putIfAbsent(requestId, deferred) == null) {
      return requestId to deferred
    }
  }
}

/**
 * Every output or status message must come after the start result, because the process object that
 * owns these channels is created only on START_SUCCESS.
 */
private fun checkHasProcess(executeProcessResult: CompletableDeferred<ExecuteProcessResult>) {
  check(executeProcessResult.isCompleted) { "Received a process status message before receiving a process startup/failure message" }
}
