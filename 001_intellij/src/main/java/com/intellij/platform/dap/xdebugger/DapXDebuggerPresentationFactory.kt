/*
 * Declares how the debugger tree is built from the DAP model and supplies a default. The default
 * maps each call one-to-one to a default node class and passes itself along, so those nodes create
 * their children through the same factory. Each method takes the command processor that the node's
 * adapter requests are queued on. The state enum at the end pairs each session state with a
 * message key.
 */
package com.intellij.platform.dap.xdebugger

import com.intellij.platform.dap.DapBundle
import com.intellij.platform.dap.DapCommandProcessor
import com.intellij.platform.dap.DapScope
import com.intellij.platform.dap.DapStackFrame
import com.intellij.platform.dap.DapThread
import com.intellij.platform.dap.DapVariable
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XNamedValue
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import com.intellij.xdebugger.frame.XValueGroup
import org.jetbrains.annotations.ApiStatus
import javax.swing.Icon

/**
 * Builds the debugger's tree (suspend context, stacks, frames, scopes, values) from the DAP model; an adapter's
 * process may give its own.
 */
@ApiStatus.Experimental
interface DapXDebuggerPresentationFactory {
  /**
   * activeThread may be null.
   */
  fun createSuspendContext(commandProcessor: DapCommandProcessor, threads: List<DapThread>, activeThread: DapThread?): DapXSuspendContext

  fun createExecutionStack(commandProcessor: DapCommandProcessor, thread: DapThread, isActive: Boolean): XExecutionStack

  fun createStackFrame(commandProcessor: DapCommandProcessor, thread: DapThread, frame: DapStackFrame): XStackFrame

  fun createScope(commandProcessor: DapCommandProcessor, scope: DapScope, index: Int): XValueGroup

  /**
   * An override cannot change this default, so calls through the interface pass null when no icon
   * is given.
   */
  fun createValue(commandProcessor: DapCommandProcessor, variable: DapVariable, icon: Icon? = null): XNamedValue
}

/**
 * Open, so an adapter can subclass it and override single node kinds while keeping the rest.
 */
@ApiStatus.Experimental
open class DefaultDapXDebuggerPresentationFactory : DapXDebuggerPresentationFactory {
  override fun createSuspendContext(commandProcessor: DapCommandProcessor, threads: List<DapThread>, activeThread: DapThread?): DapXSuspendContext =
    DefaultDapXSuspendContext(this, commandProcessor, threads, activeThread)

  override fun createExecutionStack(commandProcessor: DapCommandProcessor, thread: DapThread, isActive: Boolean): XExecutionStack =
    DefaultDapXExecutionStack(this, commandProcessor, thread, isActive)

  override fun createStackFrame(commandProcessor: DapCommandProcessor, thread: DapThread, frame: DapStackFrame): XStackFrame =
    DefaultDapXStackFrame(this, commandProcessor, thread, frame)

  override fun createScope(commandProcessor: DapCommandProcessor, scope: DapScope, index: Int): XValueGroup =
    DefaultDapXScope(this, commandProcessor, scope, index)

  override fun createValue(commandProcessor: DapCommandProcessor, variable: DapVariable, icon: Icon?): XNamedValue =
    DefaultDapXValue(this, commandProcessor, variable, icon)
}

/**
 * A suspension of the debuggee: the threads at that moment and the one that stopped. Its commands run on its own
 * processor, which is cleared when the debuggee goes on.
 */
@ApiStatus.Experimental
abstract class DapXSuspendContext(
  val commandProcessor: DapCommandProcessor,
  val threads: List<DapThread>,
  val activeThread: DapThread?,
) : XSuspendContext()

/**
 * Each state carries a bundle key; stateMessage looks the message up on every access.
 */
enum class DapXDebugSessionState(private val messageKey: String) {
  NotStarted("dap.state.not.started"),
  Connecting("dap.state.connecting"),
  Running("dap.state.running"),
  Paused("dap.state.paused"),
  Stopped("dap.state.stopped");

  val stateMessage: String get() = DapBundle.message(messageKey)
}
