package com.intellij.platform.dap

import com.intellij.execution.ExecutionResult
import com.intellij.execution.runners.ExecutionEnvironment
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.StateFlow
import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.OutputEventArguments
import org.eclipse.lsp4j.debug.ProcessEventArgumentsStartMethod
import org.eclipse.lsp4j.debug.services.IDebugProtocolClient

/**
 * One conversation with a debug adapter: initialize, then start (launch or attach), then stop.
 */
interface DapDebugSession {
  val sessionId: String
  val commandProcessor: DapClearableCommandProcessor
  val breakpointManager: DapBreakpointManager
  /**
   * A StateFlow always holds a current value; a new collector gets the latest one first.
   */
  val capabilities: StateFlow<Capabilities>
  val threads: StateFlow<DapThreadsListState>
  val processState: StateFlow<DapProcessState>
  val output: ReceiveChannel<OutputEventArguments?>
  /**
   * Completes when the session stops; await it to wait for the end.
   */
  val sessionStopped: Deferred<Unit>

  /** Launches the adapter and asks for its capabilities; failures come as [DapInitializationException]. */
  suspend fun initialize(executionEnvironment: ExecutionEnvironment, executionResult: ExecutionResult?)

  /** Sends the start request, then the breakpoints and configurationDone once the adapter is initialized. */
  suspend fun start(request: DapStartRequest, arguments: Map<String, Any>)

  fun stop()
}

interface DapThreadsListState {
  val threads: List<DapThread>
}

enum class DapStartRequest { Launch, Attach }

sealed class DapProcessState {
  /**
   * data object gives equality by type and a readable toString.
   */
  data object NotStarted : DapProcessState()
  data class Running(
    val name: String?,
    val isLocalProcess: Boolean,
    val systemProcessId: Int?,
    val startMethod: ProcessEventArgumentsStartMethod?,
    val pointerSize: Int?,
  ) : DapProcessState()
  data class Exited(val exitCode: Int?) : DapProcessState()
}

/**
 * The cause is optional and defaults to null.
 */
class DapInitializationException(message: String, cause: Throwable? = null) : Exception(message, cause)

/**
 * Receives the adapter's events; it is the client side of the protocol.
 */
interface DapEventConsumer : IDebugProtocolClient

/** The kind of adapter, as the run profile and the provider name it. */
data class DebugAdapterId(val type: String, val presentableName: String = type)

/**
 * A run profile that a debug adapter can run: which adapter, launch or attach, and the arguments.
 */
interface DapLaunchArgumentsProvider {
  val adapterId: DebugAdapterId
  val request: DapStartRequest
  fun arguments(): Map<String, Any>
}
