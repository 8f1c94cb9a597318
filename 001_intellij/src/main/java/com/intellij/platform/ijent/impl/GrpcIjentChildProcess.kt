/*
 * Runs a remote process over a bidirectional gRPC stream and exposes it as an IjentChildProcess.
 * create builds the channels and a child scope. initializeCoroutineScopeAndJobs then opens the
 * stream with a start request, forwards stdin through an id-tagged channel, and hands each
 * incoming message to handleMessageFromProcess. The first START_SUCCESS or START_FAILURE message
 * completes the deferred that create awaits; output, exit and stdin-ack messages arriving before
 * it fail the check in checkHasProcess. An exit status cancels the child scope, whose completion
 * handler closes the channels and fails pending stdin confirmations and exitCode.
 */
package com.intellij.platform.ijent.impl

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.platform.ijent.IjentApi
import com.intellij.platform.ijent.IjentChildProcess
import com.intellij.platform.ijent.IjentChildProcess.ResizePtyError
import com.intellij.platform.ijent.IjentChildProcess.SendStdinError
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
import com.google.protobuf.ByteString
import com.intellij.execution.process.UnixSignal
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.ijent.IjentExecApi.ExecuteProcessResult
import com.intellij.platform.ijent.coroutineNameAppended
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.MessageFromProcess
import com.intellij.platform.ijent.impl.proto.MessageFromProcess.MessageCase
import com.intellij.platform.ijent.impl.proto.MessageToProcess
import com.intellij.platform.ijent.impl.proto.ExitStatus.StatusCase
import com.intellij.platform.ijent.impl.proto.messageToProcess
import com.intellij.platform.ijent.impl.proto.nothing
import com.intellij.platform.ijent.impl.proto.stdinRequest
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handle built by handleMessageFromProcess on START_SUCCESS. It does not own the stream: it shares
 * the channels, exitCode, the stdinRequests map and the id generator with the background jobs, and
 * it talks to those jobs only through these objects. terminate, kill and resizePty are separate
 * unary calls keyed by pid.
 */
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
   * Built once from pid and reused by terminate, kill and resizePty.
   */
  private val pidMessage: Pid = pid {
    pid = this@GrpcIjentChildProcess.pid.value
  }

  override fun toString(): String = label

  companion object {
    /**
     * Suspends until the remote side reports either a successful start or a start failure, and
     * returns that outcome.
     */
    suspend fun create(
      parentCoroutineScope: CoroutineScope,
      ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
      startProcessRequest: StartProcessRequest,
    ): IjentExecApi.ExecuteProcessResult {
      // The counter is shared by every process in this JVM, so labels do not repeat; the third
      // call, for example, yields "IjentChildProcess #2".
      val label = "IjentChildProcess #${ijentProcessesCounter.getAndIncrement()}"
      // With supervisor = false, a failure in any launched job cancels the whole scope, which runs
      // the cleanup registered in initializeCoroutineScopeAndJobs.
      val coroutineScope = parentCoroutineScope.childScope(label, supervisor = false)
      // The unbuffered channels below make every send wait for a receiver, so a slow reader of
      // stdout or stderr also stalls the collector of incoming messages.
      val stdinMessages = Channel<ByteArray>()
      val stdinWithRequests = Channel<Pair<Long, ByteArray>>()
      val stdoutMessages = Channel<ByteArray>()
      val stderrMessages = Channel<ByteArray>()
      val exitCode = CompletableDeferred<Int>()
      // Maps each stdin request id to a deferred; the deferred is completed when a
      // STDIN_WRITE_SUCCESS message carries that id.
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

      // If the caller is cancelled while waiting, the child scope is cancelled too, so the stream
      // and its jobs are not left running with nobody holding a handle.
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

  /**
   * NOT_FOUND means the process is already gone, so it is only logged; every other status is
   * rethrown inside wrapGrpcErrors.
   */
  override suspend fun terminate() {
    LOG.debug { "terminate() for $this" }

    wrapGrpcErrors {
      try {
        ijentStub.terminateProcess(pidMessage)
      }
      catch (err: StatusException) {
        when (err.status.code) {
          // The process doesn't exist anymore.
          Status.Code.NOT_FOUND -> LOG.info("terminate() for $this failed, because the process doesn't exist")
          else -> throw err
        }
      }
    }
  }

  /**
   * Handles errors the same way terminate does; only the remote call differs.
   */
  override suspend fun kill() {
    LOG.debug { "kill() for $this" }

    wrapGrpcErrors {
      try {
        ijentStub.killProcess(pidMessage)
      }
      catch (err: StatusException) {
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

      // Maps each response case to success or to a typed ResizePtyError for the caller.
      when (result.responseCase) {
        ResizePtyResponse.ResponseCase.OK -> Unit
        ResizePtyResponse.ResponseCase.UNKNOWN_PID ->
          throw ResizePtyError.ProcessExited()
        ResizePtyResponse.ResponseCase.NO_PTY ->
          throw ResizePtyError.NoPty()
        ResizePtyResponse.ResponseCase.ERRNO ->
          throw ResizePtyError.Errno(result.errno.errno, result.errno.message)
        // An unset response breaks the protocol, so the whole process scope is cancelled with the
        // error as its cause, which closes all channels. The same error is also thrown to the
        // caller.
        ResizePtyResponse.ResponseCase.RESPONSE_NOT_SET -> {
          IllegalStateException("Incorrect response on resize PTY").let { err ->
            coroutineScope.cancel(CancellationException(err.message, err))
            throw err
          }
        }
      }
    }
  }

  /**
   * The id is registered before the data is sent, so a fast acknowledgement always finds its
   * deferred. The call returns only after the remote side confirms the write.
   * GrpcIjentProcessExitedNormally comes from the cleanup failing pending requests.
   * ClosedSendChannelException comes from sending after stdinWithRequests was closed.
   */
  override suspend fun sendStdinWithConfirmation(data: ByteArray) {
    try {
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

private val ijentProcessesCounter: AtomicLong = AtomicLong()

private val LOG: Logger = logger<GrpcIjentChildProcess>()

/**
 * Registers the cleanup first, so it runs however the scope ends, even if the stream fails before
 * any message arrives.
 */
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
    // replay = 1 keeps the start request in the cache, so the gRPC call still receives it even
    // though it was emitted before the call subscribed.
    val messagesToProcess = MutableSharedFlow<MessageToProcess>(replay = 1)
    messagesToProcess.emit(messageToProcess {
      this.startProcess = startProcessRequest
    })

    val messagesFromProcess: Flow<MessageFromProcess> =
      try {
        // A StatusException here becomes a RuntimeException that fails the scope; the cleanup then
        // passes it on to the channels and exitCode.
        ijentStub.startProcess(messagesToProcess)
      }
      catch (err: StatusException) {
        throw RuntimeException(err.message, err)
      }

    // Turns plain stdin writes into id-tagged messages without waiting for acknowledgements.
    launch {
      stdinWithRequestForwarder(stdin, stdinRequests, requestIdGenerator, stdinWithRequests)
    }

    launch {
      // Set on START_SUCCESS; log lines written before that show a null pid.
      val pid: AtomicReference<IjentApi.Pid> = AtomicReference()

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

/**
 * Turns the scope's completion cause into errors for each resource. On a normal exit the scope is
 * cancelled, so the output channels close without an error, pending stdin requests fail with
 * GrpcIjentProcessExitedNormally, and completing exitCode exceptionally has no effect because it
 * already holds the code. On a real failure, such as a RuntimeException, every resource gets that
 * exception.
 */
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
  // Closing without an error lets readers of stdout and stderr see an ordinary end of stream.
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
  // After a cancellation, stdinWithRequests closes without an error, so later sends throw
  // ClosedSendChannelException, which sendStdinWithConfirmation turns into StdinClosed.
  stdinWithRequests.close(if (rawErr is CancellationException) null else rawErr)
  val stdinRequestError = when (rawErr) {
    null, is CancellationException -> GrpcIjentProcessExitedNormally()
    else -> rawErr
  }
  for (req in stdinRequests.values) {
    req.completeExceptionally(stdinRequestError)
  }
  // completeExceptionally returns false and changes nothing if EXIT_STATUS has already completed
  // exitCode.
  val exitCodeError = when (rawErr) {
    null -> RuntimeException("Bug. This exception should never be thrown.")
    is CancellationException -> GrpcIjentProcessExitedNormally()
    else -> rawErr
  }
  exitCode.completeExceptionally(exitCodeError)
}

/**
 * Closing stdinWithRequests in finally, whether stdin was closed or forwarding failed, ends the
 * sending loop in handleMessageFromProcess, which then emits stdinEof. The registered deferred is
 * dropped here; the later acknowledgement still removes it from the map.
 */
private suspend fun stdinWithRequestForwarder(
  stdin: Channel<ByteArray>,
  stdinRequests: ConcurrentHashMap<Long, CompletableDeferred<Unit>>,
  requestIdGenerator: AtomicLong,
  stdinWithRequests: Channel<Pair<Long, ByteArray>>,
): Unit = try {
  stdin.consumeEach { data ->
    val (requestId, _) = registerRequest(stdinRequests, requestIdGenerator)
    stdinWithRequests.send(requestId to data)
  }
}
finally {
  stdinWithRequests.close()
}

private suspend fun handleMessageFromProcess(
  pid: AtomicReference<IjentApi.Pid>,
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
  // A null case is treated like an unset message.
  when (message.messageCase ?: MessageCase.MESSAGE_NOT_SET) {
    MessageCase.START_SUCCESS -> {
      pid.set(PidImpl(message.startSuccess.pid))
      val label = "$labelPrefix: PID=$pid"
      LOG.debug { "Remote process started: $label" }
      val process = GrpcIjentChildProcess(
        coroutineScope = coroutineScope,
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
      // If a second start message arrives, the check throws; this fails the collector job and,
      // through the non-supervisor scope, the whole process.
      check(executeProcessResult.complete(ExecuteProcessResult.Success(process))) { "Received more than one message about process startup or failure" }

      // Stdin is forwarded only after a successful start. The loop ends when stdinWithRequests is
      // closed, and then a single stdinEof message is emitted.
      coroutineScope.launch {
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

      // A signal name is upper-cased and mapped to an exit code through UnixSignal. Other or
      // missing statuses are logged and reported as -1.
      val code = when (message.exitStatus.statusCase ?: StatusCase.STATUS_NOT_SET) {
        StatusCase.CODE -> message.exitStatus.code
        StatusCase.SIGNAL ->
          UnixSignal.valueOf(message.exitStatus.signal.uppercase())
            .asExitCode(coreDumped = false)
        StatusCase.OTHER, StatusCase.STATUS_NOT_SET -> {
          LOG.warn("Received incorrect exit code for pid $pid")
          -1
        }
      }
      LOG.debug { "Remote process $labelPrefix exited with $code" }
      // A duplicate exit status is logged but does not throw, so the existing code stays.
      if (!exitCode.complete(code)) {
        LOG.error("Received more than one exit code for pid $pid")
      }

      // Finishes coroutineScope, and the next invokeOnCompletion closes the channels.

      val error = GrpcIjentProcessExitedNormally()
      LOG.debug { "Process $labelPrefix exited with $code exitcode. Will cancel $coroutineScope" }
      // The cause is GrpcIjentProcessExitedNormally, so the cleanup treats this exit as normal
      // rather than as an error.
      coroutineScope.cancel(CancellationException(error.message, error))
    }
    MessageCase.STDERR -> {
      checkHasProcess(executeProcessResult)
      // Suspends until a reader takes the bytes.
      stderr.send(message.stderr.toByteArray())
    }
    MessageCase.STDERR_EOF -> {
      checkHasProcess(executeProcessResult)
      // Lets readers finish on EOF; the later close in the cleanup has no further effect.
      stderr.close()
    }
    MessageCase.STDIN_WRITE_SUCCESS -> {
      checkHasProcess(executeProcessResult)
      // The payload is the request id. Removing it keeps the map from growing, and an unknown id
      // is only logged.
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

/**
 * Hands out the next id from the generator and retries while that id is still in the map. For
 * example, if id 5 is still pending when the generator returns 5, the loop takes 6 instead. The
 * same deferred is stored under the first free id.
 */
private fun <T> registerRequest(
  map: MutableMap<Long, CompletableDeferred<T>>,
  requestIdGenerator: AtomicLong,
): Pair<Long, CompletableDeferred<T>> {
  val deferred = CompletableDeferred<T>()
  while (true) {
    val requestId = requestIdGenerator.getAndIncrement()
    if (map.putIfAbsent(requestId, deferred) == null) {
      return requestId to deferred
    }
  }
}

/**
 * Accepts either start outcome, because isCompleted does not tell success from failure.
 */
private fun checkHasProcess(executeProcessResult: CompletableDeferred<ExecuteProcessResult>) {
  check(executeProcessResult.isCompleted) { "Received a process status message before receiving a process startup/failure message" }
}
