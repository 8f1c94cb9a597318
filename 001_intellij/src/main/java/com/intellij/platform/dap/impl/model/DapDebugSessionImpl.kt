/*
 * Drives one adapter session in a fixed order. initialize launches the adapter, attaches lsp4j's
 * client launcher to its streams and asks for capabilities. start sends the start request, waits
 * for sessionInitializedDeferred, then sends breakpoints and configurationDone. stop tears
 * everything down once. The session is itself the CommandScope of its queue, so every queued
 * command talks to the server connected here. Events come back through DapEventConsumerImpl into
 * the flows and the channel declared below.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.execution.ExecutionResult
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.project.Project
import com.intellij.platform.dap.CommandScope
import com.intellij.platform.dap.DapBundle
import com.intellij.platform.dap.DapDebugSession
import com.intellij.platform.dap.DapEvaluationResult
import com.intellij.platform.dap.DapExpressionEvaluator
import com.intellij.platform.dap.DapInitializationException
import com.intellij.platform.dap.DapProcessState
import com.intellij.platform.dap.DapStartRequest
import com.intellij.platform.dap.DapThreadsListState
import com.intellij.platform.dap.DebugAdapterDescriptor
import com.intellij.platform.dap.connection.DebugAdapterHandle
import com.intellij.platform.util.coroutines.childScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.ConfigurationDoneArguments
import org.eclipse.lsp4j.debug.OutputEventArguments
import org.eclipse.lsp4j.debug.launch.DSPLauncher
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer
import org.eclipse.lsp4j.jsonrpc.ResponseErrorException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.seconds

/**
 * The client side of one debug adapter session: it launches the adapter through the descriptor, speaks the
 * protocol over the adapter's streams and keeps the threads, capabilities and output the events report.
 */
internal class DapDebugSessionImpl(
  val project: Project,
  private val scope: CoroutineScope,
  val notificationHandler: DapNotificationHandler,
  val descriptor: DebugAdapterDescriptor<*>,
  override val sessionId: String,
) : DapDebugSession, DapExpressionEvaluator, CommandScope {
  data class DapThreadsListStateImpl(override val threads: List<DapThreadImpl>) : DapThreadsListState

  @Volatile
  private var connectedServer: IDebugProtocolServer? = null
  @Volatile
  private var adapterHandle: DebugAdapterHandle? = null
  /**
   * Kept so restart can send the same request and arguments again.
   */
  private var startRequest: DapStartRequest? = null
  private var startArguments: Map<String, Any> = emptyMap()
  /**
   * Lets stop's teardown run at most once, even when stop is called several times.
   */
  private val stopping = AtomicBoolean()

  /**
   * Fails with IllegalStateException before initialize has connected.
   */
  override val server: IDebugProtocolServer
    get() = connectedServer ?: throw IllegalStateException("The debug adapter is not connected")

  /**
   * Its loop runs in a child of scope, so scope.cancel in stop ends the loop too.
   */
  override val commandProcessor = DapCommandProcessorImpl(scope.childScope("DAP commands"), this)
  override val breakpointManager = DapBreakpointManagerImpl(commandProcessor)
  override val capabilities = MutableStateFlow(Capabilities())
  override val threads = MutableStateFlow<DapThreadsListState>(DapThreadsListStateImpl(emptyList()))
  override val processState = MutableStateFlow<DapProcessState>(DapProcessState.NotStarted)
  /**
   * Unbounded, so output is kept while nobody reads it. stop closes it, which ends the readers'
   * for loops.
   */
  override val output = Channel<OutputEventArguments?>(Channel.UNLIMITED)
  /**
   * Completed only in stop's finally block, after the adapter handle is closed.
   */
  override val sessionStopped = CompletableDeferred<Unit>()
  /**
   * start waits on this before it sends any breakpoint; it is completed outside this class.
   */
  val sessionInitializedDeferred = CompletableDeferred<Unit>()

  override suspend fun initialize(executionEnvironment: ExecutionEnvironment, executionResult: ExecutionResult?) {
    val handle = launchAdapter(executionEnvironment, executionResult)
    // Stored before the handshake, so stop can close the adapter even if the steps below fail.
    adapterHandle = handle
    val launcher = DSPLauncher.createClientLauncher(DapEventConsumerImpl(this), handle.inputStream, handle.outputStream)
    // Set before listening starts, so event handlers can use server as soon as events arrive.
    connectedServer = launcher.remoteProxy
    launcher.startListening()
    // A null answer is a start failure.
    capabilities.value = requestCapabilities(this)
                         ?: throw DapInitializationException(DapBundle.message("dap.notification.adapter.did.not.answer", descriptor.id.presentableName))
  }

  override suspend fun start(request: DapStartRequest, arguments: Map<String, Any>) {
    startRequest = request
    startArguments = arguments
    try {
      coroutineScope {
        // Some adapters answer the start request only after configurationDone, so it is awaited last.
        val started = async { submitStartRequest(request, arguments) }
        sessionInitializedDeferred.await()
        sendConfigurationBreakpoints(breakpointManager, this@DapDebugSessionImpl)
        // Sent only when the adapter declares support; a null flag counts as no support.
        if (capabilities.value.supportsConfigurationDoneRequest == true) {
          server.configurationDone(ConfigurationDoneArguments()).await()
        }
        // A null result is only logged, and the session goes on.
        if (started.await() == null) {
          logger.warn("The debug adapter did not answer the ${request.name.lowercase()} request in time")
        }
      }
    }
    catch (e: ResponseErrorException) {
      // Adapter errors during start become DapInitializationException; DapProcessHandler catches
      // this to notify the user and stop.
      throw DapInitializationException(e.message ?: DapBundle.message("dap.notification.failed.to.launch.debug.adapter", descriptor.id.presentableName), e)
    }
  }

  /** Sends the start request again with the adapter's restart data, as a 'terminated' event asks. */
  fun restart(restart: Any) {
    // Does nothing before start has run.
    val request = startRequest ?: return
    scope.launch {
      // Example: stored arguments {program=x} are sent as {program=x, __restart=data}. The plus
      // makes a new map, so startArguments keeps no restart data.
      submitStartRequest(request, startArguments + ("__restart" to restart))
    }
  }

  /** Ends the session once: terminate (when the adapter supports it) and disconnect, then let the adapter go. */
  override fun stop() {
    if (!stopping.compareAndSet(false, true)) return
    scope.launch {
      try {
        // Without a connected server, only the local cleanup below runs.
        if (connectedServer != null) {
          if (capabilities.value.supportsTerminateRequest == true) {
            // A failed terminate is swallowed, so disconnect is still tried.
            runCatching { terminateRequest(this@DapDebugSessionImpl) }
          }
          disconnectWithTimeout(this@DapDebugSessionImpl, 5.seconds)
        }
      }
      finally {
        // Runs even when disconnect fails or times out. Cancelling scope last also ends the
        // command loop and every coroutine launched in it.
        adapterHandle?.close()
        output.close()
        sessionStopped.complete(Unit)
        scope.cancel()
      }
    }
  }

  /**
   * Evaluates with no frame, unlike a frame's evaluator, which is bound to that frame.
   */
  override suspend fun CommandScope.evaluate(expression: String): DapEvaluationResult =
    with(DapExpressionEvaluatorImpl()) { evaluate(expression) }
}
