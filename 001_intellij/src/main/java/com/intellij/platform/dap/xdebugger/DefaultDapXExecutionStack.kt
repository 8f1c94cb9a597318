/*
 * Presents a DAP thread as a debugger execution stack whose icon is fixed at construction from the
 * thread state and whether it is the active thread. The top frame is built lazily once through the
 * factory and reused. computeStackFrames fetches frames asynchronously on the command processor
 * and puts that same cached top frame at index 0, so that slot holds one instance across calls.
 * Threads that are not paused get an error instead of frames.
 */
package com.intellij.platform.dap.xdebugger

import com.intellij.icons.AllIcons
import com.intellij.platform.dap.DapCommandProcessor
import com.intellij.platform.dap.DapThread
import com.intellij.platform.dap.DapThreadState
import com.intellij.xdebugger.XDebuggerBundle
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import javax.swing.Icon
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
class DefaultDapXExecutionStack(
  val factory: DapXDebuggerPresentationFactory,
  val commandProcessor: DapCommandProcessor,
  val thread: DapThread,
  val isActive: Boolean,
) : XExecutionStack(thread.name, getIcon(thread.state, isActive)) {
  /**
   * Built on first access and then kept; null when the thread reports no top frame.
   */
  private val topFrameCache: XStackFrame? by lazy {
    thread.topFrame?.let { factory.createStackFrame(commandProcessor, thread, thread.topFrame!!) }
  }

  override fun getTopFrame(): XStackFrame? {
    return topFrameCache
  }

  override fun computeStackFrames(firstFrameIndex: Int, container: XStackFrameContainer) {
    // Running or exited threads submit no command; the container only receives the error message.
    if (thread.state !is DapThreadState.Paused) {
      container.errorOccurred(XDebuggerBundle.message("debugger.frames.dialog.message.not.available.for.unsuspended"))
      return
    }

    commandProcessor.submitCommand {
      val frames = with(thread) { stackFrames() }
      // With 5 frames and firstFrameIndex 0, indices 0..4 are mapped and only index 0 takes the
      // cached frame; with firstFrameIndex 2 the cache is never used.
      val result = frames.subList(fromIndex = firstFrameIndex, toIndex = frames.size)
        .mapIndexed { i, frame ->
          if (firstFrameIndex + i == 0) {
            // make sure that topFrameCache is actually the same instance as the first element in the list
            topFrameCache
          }
          else {
            factory.createStackFrame(commandProcessor, thread, frame)
          }
        }
      // true tells the container this is the last batch of frames.
      container.addStackFrames(result, true)
    }
  }

  companion object {
    fun getIcon(state: DapThreadState, isCurrent: Boolean): Icon? {
      // The active thread's icon takes priority over any state.
      if (isCurrent) {
        return AllIcons.Debugger.ThreadCurrent
      }

      // For paused threads, hit breakpoints take priority over exception info, which takes
      // priority over plain suspension; exited threads get no icon.
      return when (state) {
        is DapThreadState.Paused -> {
          if (state.hitBreakpoints.isNotEmpty()) {
            AllIcons.Debugger.ThreadAtBreakpoint
          }
          else if (state.exceptionInfo != null) {
            AllIcons.Debugger.Db_exception_breakpoint
          }
          else {
            AllIcons.Debugger.ThreadSuspended
          }
        }
        DapThreadState.Running -> AllIcons.Debugger.ThreadRunning
        DapThreadState.Exited -> null
      }
    }
  }
}
