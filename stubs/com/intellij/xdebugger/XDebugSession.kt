// Stand-in for the platform's debugger session API: a debug process, its session, the session manager and source positions.
package com.intellij.xdebugger

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.breakpoints.XBreakpointManager
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import com.intellij.xdebugger.impl.XDebuggerManagerImpl
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises

abstract class XDebugProcessStarter {
  abstract fun start(session: XDebugSession): XDebugProcess
}

interface XDebugSession {
  val project: Project
  val debugProcess: XDebugProcess
  val consoleView: ConsoleView
  val runContentDescriptor: RunContentDescriptor
  val suspendContext: XSuspendContext?
  val currentStackFrame: XStackFrame?
  /** Where the session stopped: the current frame's position. */
  val currentPosition: XSourcePosition? get() = currentStackFrame?.sourcePosition
  val isSuspended: Boolean
  val isStopped: Boolean
  fun initBreakpoints(): Boolean
  fun positionReached(suspendContext: XSuspendContext)
  fun breakpointReached(breakpoint: XBreakpoint<*>, evaluatedLogExpression: String?, suspendContext: XSuspendContext): Boolean
  fun setBreakpointVerified(breakpoint: XBreakpoint<*>)
  fun setBreakpointInvalid(breakpoint: XBreakpoint<*>, errorMessage: String?)
  fun reportError(message: String?)
  fun resume()
  fun stepOver(ignoreBreakpoints: Boolean)
  fun stepInto()
  fun stepOut()
  fun pause()
  fun runToPosition(position: XSourcePosition, ignoreBreakpoints: Boolean)
  fun stop()
}

abstract class XDebuggerManager {
  abstract val breakpointManager: XBreakpointManager
  abstract val debugSessions: List<XDebugSession>
  abstract fun startSession(environment: ExecutionEnvironment, processStarter: XDebugProcessStarter): XDebugSession

  /** A session with no run configuration behind it, as a debugger that a browser or another program starts. */
  @Throws(com.intellij.execution.ExecutionException::class)
  abstract fun startSessionAndShowTab(sessionName: String, icon: javax.swing.Icon?, starter: XDebugProcessStarter): XDebugSession

  companion object {
    @JvmStatic
    fun getInstance(project: Project): XDebuggerManager = XDebuggerManagerImpl.forProject(project)
  }
}

interface XSourcePosition {
  val file: VirtualFile
  /** 0-based */
  val line: Int
  val offset: Int
}

/** A position in a file; the offset is the start of the line in the file's text. */
class XSourcePositionImpl(override val file: VirtualFile, override val line: Int) : XSourcePosition {
  /**
   * The offset sums the lengths of the lines before the position, split on '\n' in the file's raw
   * text, so a '\r' counts as a character; the platform takes the line start from the file's
   * document, whose line separators are normalized to '\n'.
   */
  override val offset: Int
    get() = String(file.contentsToByteArray(), file.charset).split('\n').take(line).sumOf { it.length + 1 }

  override fun equals(other: Any?): Boolean = other is XSourcePositionImpl && file == other.file && line == other.line
  override fun hashCode(): Int = file.hashCode() * 31 + line
  override fun toString(): String = "${file.path}:$line"
}

open class XDebuggerUtil {
  fun createPosition(file: VirtualFile?, line: Int): XSourcePosition? = file?.let { XSourcePositionImpl(it, line) }

  companion object {
    private val instance = XDebuggerUtil()

    @JvmStatic
    fun getInstance(): XDebuggerUtil = instance
  }
}

object XDebuggerBundle {
  private val messages = mapOf(
    "debugger.frames.dialog.message.not.available.for.unsuspended" to "Frames are not available for a thread that is not suspended",
  )

  /**
   * The params are ignored and an unknown key comes back as the key itself, whereas the platform's
   * bundle formats the params into the message.
   */
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = messages[key] ?: key
}
