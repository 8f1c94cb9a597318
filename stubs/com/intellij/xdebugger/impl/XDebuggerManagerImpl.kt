// Stand-in for the platform's debugger manager and session: a session drives its debug process and keeps the suspension it shows.
package com.intellij.xdebugger.impl

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.notification.NotificationGroup
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.breakpoints.XBreakpointManager
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class XDebuggerManagerImpl(private val project: Project) : XDebuggerManager() {
  override val breakpointManager = XBreakpointManager()
  override val debugSessions = CopyOnWriteArrayList<XDebugSession>()

  override fun startSession(environment: ExecutionEnvironment, processStarter: XDebugProcessStarter): XDebugSession =
    startSessionAndShowTab(environment.runProfile.getName(), null, processStarter)

  /**
   * This stub ignores sessionName and icon and opens no tab, while the platform shows the session
   * in a tab of the run content.
   */
  override fun startSessionAndShowTab(sessionName: String, icon: javax.swing.Icon?, processStarter: XDebugProcessStarter): XDebugSession {
    val session = XDebugSessionImpl(project, this)
    session.debugProcess = processStarter.start(session)
    debugSessions += session
    session.debugProcess.sessionInitialized()
    return session
  }

  companion object {
    private val managers = ConcurrentHashMap<Project, XDebuggerManagerImpl>()
    private val notificationGroup = NotificationGroup("Debugger messages")

    fun forProject(project: Project): XDebuggerManagerImpl = managers.computeIfAbsent(project) { XDebuggerManagerImpl(it) }

    @JvmStatic
    fun getNotificationGroup(): NotificationGroup = notificationGroup
  }
}

class XDebugSessionImpl(override val project: Project, private val manager: XDebuggerManagerImpl) : XDebugSession {
  override lateinit var debugProcess: XDebugProcess
  override val consoleView = ConsoleViewImpl(project, true)
  override val runContentDescriptor = RunContentDescriptor(consoleView, null, "Debug")

  @Volatile
  override var suspendContext: XSuspendContext? = null
    private set
  @Volatile
  override var isStopped: Boolean = false
    private set

  /** What the adapter said of each breakpoint: VERIFIED, else its message (may be empty). */
  val breakpointStates = ConcurrentHashMap<XBreakpoint<*>, String>()
  val errors = CopyOnWriteArrayList<String>()

  override val isSuspended: Boolean get() = suspendContext != null
  override val currentStackFrame: XStackFrame? get() = suspendContext?.getActiveExecutionStack()?.getTopFrame()

  override fun initBreakpoints(): Boolean {
    for (handler in debugProcess.getBreakpointHandlers()) {
      @Suppress("UNCHECKED_CAST")
      handler as com.intellij.xdebugger.breakpoints.XBreakpointHandler<XBreakpoint<*>>
      manager.breakpointManager.allBreakpoints.filter { handler.breakpointTypeClass.isInstance(it.type) }.forEach(handler::registerBreakpoint)
    }
    return true
  }

  override fun positionReached(suspendContext: XSuspendContext) {
    this.suspendContext = suspendContext
  }

  /**
   * This always returns true and drops the log expression, while the platform may return false to
   * let the process resume, as for a breakpoint that does not suspend.
   */
  override fun breakpointReached(breakpoint: XBreakpoint<*>, evaluatedLogExpression: String?, suspendContext: XSuspendContext): Boolean {
    positionReached(suspendContext)
    return true
  }

  override fun setBreakpointVerified(breakpoint: XBreakpoint<*>) {
    breakpointStates[breakpoint] = VERIFIED
  }

  override fun setBreakpointInvalid(breakpoint: XBreakpoint<*>, errorMessage: String?) {
    breakpointStates[breakpoint] = errorMessage ?: ""
  }

  override fun reportError(message: String?) {
    errors += message.orEmpty()
    println("[debugger] ${message.orEmpty()}")
  }

  private fun leaveSuspension(): XSuspendContext? = suspendContext.also { suspendContext = null }

  override fun resume() = debugProcess.resume(leaveSuspension())
  /**
   * This stub ignores ignoreBreakpoints here and in runToPosition, while the platform mutes
   * breakpoints during such a step.
   */
  override fun stepOver(ignoreBreakpoints: Boolean) = debugProcess.startStepOver(leaveSuspension())
  override fun stepInto() = debugProcess.startStepInto(leaveSuspension())
  override fun stepOut() = debugProcess.startStepOut(leaveSuspension())
  override fun pause() = debugProcess.startPausing()
  override fun runToPosition(position: XSourcePosition, ignoreBreakpoints: Boolean) = debugProcess.runToPosition(position, leaveSuspension())

  override fun stop() {
    if (isStopped) return
    isStopped = true
    leaveSuspension()
    debugProcess.stopAsync()
    manager.debugSessions.remove(this)
  }

  companion object {
    const val VERIFIED = "verified"
  }
}
