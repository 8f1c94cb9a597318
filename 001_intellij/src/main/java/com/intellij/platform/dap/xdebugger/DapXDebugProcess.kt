/*
 * Bridges a Debug Adapter Protocol session to the IDE debugger by forwarding the platform's
 * stepping, pausing, resuming and run-to-position callbacks to the active DapThread of a suspend
 * context. sessionInitialized launches the coroutines that drive the session: a stop watcher, a
 * starter, a thread-state listener and an output listener. The thread-state listener turns each
 * newly paused thread into a DapXSuspendContext, which either goes to applySuspendContext or waits
 * in suspensionQueue until the next resume. sessionState is the shared status read by
 * getCurrentStateMessage, and stopAsync tears everything down.
 */
package com.intellij.platform.dap.xdebugger

import com.intellij.execution.ExecutionResult
import com.intellij.execution.process.AnsiEscapeDecoder
import com.intellij.execution.process.ProcessOutputType
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.application.readAction
import com.intellij.openapi.vfs.findDocument
import com.intellij.platform.dap.DapClearableCommandProcessor
import com.intellij.platform.dap.DapCommandProcessor
import com.intellij.platform.dap.DapDebugSession
import com.intellij.platform.dap.DapExpressionEvaluator
import com.intellij.platform.dap.DapInitializationException
import com.intellij.platform.dap.DapStartRequest
import com.intellij.platform.dap.DapThread
import com.intellij.platform.dap.DapThreadState
import com.intellij.platform.dap.DebugAdapterDescriptor
import com.intellij.platform.dap.SourcePosition
import com.intellij.platform.dap.SteppingTarget
import com.intellij.platform.dap.TextPosition
import com.intellij.platform.dap.impl.utils.DapThreadUpdate
import com.intellij.platform.dap.impl.utils.computeThreadUpdate
import com.intellij.platform.dap.impl.utils.toPromise
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator
import com.intellij.xdebugger.frame.XSuspendContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.concurrency.Promise
import java.util.concurrent.ConcurrentLinkedQueue

@ApiStatus.Experimental
open class DapXDebugProcess(
  session: XDebugSession,
  val dapDebugSession: DapDebugSession,
  private val xDebugProcessScope: CoroutineScope,
  private val globalScope: CoroutineScope,
  private val debugAdapterDescriptor: DebugAdapterDescriptor<*>,

  /**
   * @see com.intellij.xdebugger.XDebugProcess
   */
  private val executionEnvironment: ExecutionEnvironment,

  /**
   * @see com.intellij.xdebugger.XDebugProcess
   */
  private val executionResult: ExecutionResult?,

  /**
   * @see com.intellij.xdebugger.XDebugProcess
   */
  private val startRequestType: DapStartRequest,
  private val startRequestArguments: Map<String, Any>,
) : XDebugProcess(session) {
  /**
   * Prefix for coroutine names, e.g. descriptor type "X" and session id 7 give "X-7", so each
   * coroutine below is labelled per session.
   */
  private val sessionPrefix = debugAdapterDescriptor.id.type + "-" + dapDebugSession.sessionId

  private val _editorsProvider: DefaultDapEditorsProvider by lazy { DefaultDapEditorsProvider() }

  /**
   * Exactly one handler, for source breakpoints of the adapter's declared type; lazy so it is
   * built only when the platform first asks for handlers.
   */
  private val _breakpointHandlers: Array<XBreakpointHandler<*>> by lazy {
    debugAdapterDescriptor.breakpointsDescription
      .let { description ->
        arrayOf<XBreakpointHandler<*>>(
          DapSourceBreakpointHandler(
            description.sourceBreakpointType,
            dapDebugSession,
            session,
          )
        )
      }
  }

  /**
   * Moves NotStarted → Connecting → Running, then between Running and Paused, and finally Stopped,
   * in the steps below.
   */
  protected val sessionState: MutableStateFlow<DapXDebugSessionState> = MutableStateFlow(DapXDebugSessionState.NotStarted)

  protected open val presentationFactory: DapXDebuggerPresentationFactory = DefaultDapXDebuggerPresentationFactory()

  // Suspend contexts that arrived while the session was already suspended; applied one by one on resume
  internal val suspensionQueue = ConcurrentLinkedQueue<DapXSuspendContext>()

  override fun getEditorsProvider(): XDebuggerEditorsProvider = _editorsProvider

  override fun getBreakpointHandlers(): Array<XBreakpointHandler<*>> = _breakpointHandlers

  /**
   * Used when no stack frame is selected; the casts require the session's command processor to be
   * a DapCommandProcessor and the session to be a DapExpressionEvaluator, otherwise the first
   * evaluation throws.
   */
  private val globalExpressionEvaluator: XDebuggerEvaluator by lazy {
    DefaultDapXDebuggerEvaluator(
      dapDebugSession.commandProcessor as DapCommandProcessor,
      presentationFactory,
      dapDebugSession as DapExpressionEvaluator,
    )
  }

  override fun getEvaluator(): XDebuggerEvaluator? =
    session.currentStackFrame?.evaluator ?: globalExpressionEvaluator

  /**
   * Returning false keeps the platform from initializing breakpoints itself; the starter coroutine
   * does it under a read action instead.
   */
  override fun checkCanInitBreakpoints(): Boolean = false

  override fun getCurrentStateMessage(): String = sessionState.value.stateMessage

  override fun sessionInitialized() {
    // Stops the IDE session when the adapter session ends for any reason, not only when the IDE
    // requested the stop.
    xDebugProcessScope.launch(CoroutineName("$sessionPrefix-SessionStopListener")) {
      dapDebugSession.sessionStopped.await()
      session.stop()
    }

    // Breakpoints are registered with the handlers before initialize and start; state becomes
    // Running only after start returns. A DapInitializationException is reported and ends the
    // session, while other exceptions are not caught here.
    xDebugProcessScope.launch(CoroutineName("$sessionPrefix-SessionStarter")) {
      try {
        readAction { session.initBreakpoints() }
        sessionState.value = DapXDebugSessionState.Connecting
        dapDebugSession.initialize(executionEnvironment, executionResult)
        dapDebugSession.start(startRequestType, startRequestArguments)
        sessionState.value = DapXDebugSessionState.Running
      }
      catch (e: DapInitializationException) {
        session.reportError(e.message)
        session.stop()
      }
    }

    // The thread listener lives in the process scope, so stopAsync cancels it; the output listener
    // uses the global scope and keeps printing after that cancel.
    launchThreadStateListener(xDebugProcessScope)
    launchOutputListener(globalScope)
  }

  override fun startStepInto(context: XSuspendContext?) {
    // Assumes the active thread is a SteppingTarget; the same cast is used for all three step
    // commands.
    performThreadStateChangingCommand(context) { (it as SteppingTarget).stepInto() }
  }

  override fun startStepOver(context: XSuspendContext?) {
    performThreadStateChangingCommand(context) { (it as SteppingTarget).stepOver() }
  }

  override fun startStepOut(context: XSuspendContext?) {
    performThreadStateChangingCommand(context) { (it as SteppingTarget).stepOut() }
  }

  override fun startPausing() {
    // No context is given, so the session's current suspend context is used; if there is none,
    // nothing is sent.
    performThreadStateChangingCommand { it.pause() }
  }

  /**
   * A queued pause is shown instead of resuming the adapter. E.g. two threads stop together: the
   * first is shown, the second queued; the first resume displays the second, and only the next
   * resume is sent to the adapter.
   */
  override fun resume(context: XSuspendContext?) {
    val suspendContext = context as? DapXSuspendContext ?: return
    val nextSuspendContext = suspensionQueue.poll()
    if (nextSuspendContext == null) {
      performThreadStateChangingCommand(suspendContext) { it.resume() }
    }
    else {
      applySuspendContext(nextSuspendContext)
    }
  }

  override fun runToPosition(position: XSourcePosition, context: XSuspendContext?) {
    xDebugProcessScope.launch {
      // Converts the IDE offset to a column: line start 4 and offset 10 give raw 6, sent as 7; an
      // offset at line start stays 0. Without a document, no command is sent.
      val column = readAction {
        position.file.findDocument()?.let {
          val columnRaw = position.offset - it.getLineStartOffset(position.line)
          // Columns are 1-based, 0 stays as "no column"
          if (columnRaw == 0) 0 else columnRaw + 1
        }
      } ?: return@launch

      val sourcePos = SourcePosition(position.file, TextPosition(position.line + 1, column))
      performThreadStateChangingCommand(context) { it.runToPosition(sourcePos) }
    }
  }

  /**
   * Silently does nothing without a DapXSuspendContext or an active thread. A clearable command
   * processor is cleared before the command runs, and the state is set to Running without waiting
   * for the adapter.
   */
  internal fun performThreadStateChangingCommand(context: XSuspendContext? = null, block: (DapThread) -> Unit) {
    val suspendContext = (context ?: session.suspendContext) as? DapXSuspendContext ?: return
    val activeThread = suspendContext.activeThread ?: return

    (suspendContext.commandProcessor as? DapClearableCommandProcessor)?.clear()
    block(activeThread)
    sessionState.value = DapXDebugSessionState.Running
  }

  private fun launchThreadStateListener(scope: CoroutineScope) {
    scope.launch(CoroutineName("$sessionPrefix-ThreadStateListener")) {
      // prevState is the baseline that each new thread list is compared against; suspensionIndex
      // names a child scope per emission, so every suspend context gets its own command processor.
      var prevState = dapDebugSession.threads.value
      var suspensionIndex = 0
      // collectLatest abandons work for an older state when a newer one arrives; only the first
      // thread that changed to Paused or appeared paused becomes the active thread.
      dapDebugSession.threads.collectLatest { newState ->
        suspensionIndex++
        val firstNewPausedThread = computeThreadUpdate(prevState, newState)
          .firstNotNullOfOrNull { update ->
            when {
              update is DapThreadUpdate.StateChanged && update.new.state is DapThreadState.Paused -> update.new
              update is DapThreadUpdate.ThreadAdded && update.thread.state is DapThreadState.Paused -> update.thread
              else -> null
            }
          }

        // Updated before the context is built, so the next emission is compared against this
        // state.
        prevState = newState

        firstNewPausedThread?.let { activeThread ->
          val commandProcessor = dapDebugSession.commandProcessor.withChildScope("SuspendContext-$suspensionIndex")
          val suspendContext = presentationFactory.createSuspendContext(
            commandProcessor,
            newState.threads,
            activeThread,
          )

          // While the IDE is still showing a suspension, the new one waits in the queue for
          // resume.
          if (session.isSuspended) {
            suspensionQueue.add(suspendContext)
          }
          else {
            applySuspendContext(suspendContext)
          }
        }
      }
    }
  }

  /**
   * Requires a non-null active thread in the Paused state; otherwise the cast throws.
   */
  protected fun applySuspendContext(suspendContext: DapXSuspendContext) {
    val threadState = suspendContext.activeThread?.state as DapThreadState.Paused
    val exceptionBreakpoint = threadState.exceptionBreakpoint?.ideBreakpoint
    // The exception breakpoint is tried first, then each hit breakpoint, stopping at the first
    // enabled one for which breakpointReached returns true. If none does, the thread is resumed,
    // which may instead display the next queued context.
    if (exceptionBreakpoint != null || threadState.hitBreakpoints.isNotEmpty()) {
      val isBreakpointHit = when {
        exceptionBreakpoint != null && exceptionBreakpoint.isEnabled ->
          session.breakpointReached(exceptionBreakpoint, null, suspendContext)

        else -> false
      } || threadState.hitBreakpoints.any {
        val hitBreakpoint = it.ideBreakpoint
        hitBreakpoint != null && hitBreakpoint.isEnabled
        && session.breakpointReached(hitBreakpoint, null, suspendContext)
      }

      if (isBreakpointHit) {
        sessionState.value = DapXDebugSessionState.Paused
      }
      else {
        resume(suspendContext)
      }
    }
    else {
      // A pause with no breakpoints, such as a finished step or a user pause, is reported as a
      // plain position.
      session.positionReached(suspendContext)
      sessionState.value = DapXDebugSessionState.Paused
    }
  }

  private fun launchOutputListener(scope: CoroutineScope) {
    scope.launch(CoroutineName("$sessionPrefix-OutputListener")) {
      AnsiEscapeDecoder().let { ansiEscapeDecoder ->
        for (outEvent in dapDebugSession.output) {
          // Null events are skipped. The category "console" maps to system output, "stderr" to
          // error output, and any other category to standard output.
          if (outEvent == null) continue
          val type = when (outEvent.category) {
            "console" -> ProcessOutputType.SYSTEM
            "stderr" -> ProcessOutputType.STDERR
            else -> ProcessOutputType.STDOUT
          }
          // ANSI escape sequences are split into text pieces with console attributes before
          // printing.
          ansiEscapeDecoder.escapeText(outEvent.output, type) { text, attributes ->
            session.consoleView.print(text, ConsoleViewContentType.getConsoleViewType(attributes))
          }
        }
      }
    }
  }

  /**
   * Marks the state Stopped, cancels the process coroutines, asks the adapter to stop, and
   * completes the promise once the adapter session reports it has stopped.
   */
  override fun stopAsync(): Promise<Any?> =
    globalScope.async {
      sessionState.value = DapXDebugSessionState.Stopped
      xDebugProcessScope.cancel()
      dapDebugSession.stop()
      dapDebugSession.sessionStopped.await()
    }
      .toPromise()

}
