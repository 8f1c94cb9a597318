/*
 * Models a debug-adapter thread as an immutable snapshot: a running thread starts with no frames,
 * and each stopped event builds a new paused snapshot holding the top frame, hit breakpoints and
 * exception info. Stepping calls are delegated to a stepping target built from the thread's
 * updater processor, breakpoint manager and id. The full stack is fetched lazily and cached in the
 * one mutable field.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.CommandScope
import com.intellij.platform.dap.DapClearableCommandProcessor
import com.intellij.platform.dap.DapDebugSession
import com.intellij.platform.dap.DapExceptionInfo
import com.intellij.platform.dap.DapBreakpointManager
import com.intellij.platform.dap.DapStackFrame
import com.intellij.platform.dap.DapThread
import com.intellij.platform.dap.DapThreadState
import com.intellij.platform.dap.SteppingTarget

import kotlinx.coroutines.future.await

import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.ExceptionInfoArguments
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StoppedEventArguments

/**
 * The constructor is private, so instances come only from the companion factories; a null
 * stackFrames means the full stack has not been fetched yet.
 */
internal class DapThreadImpl private constructor(
  override val id: Int,
  override val name: String,
  val stateUpdaterProcessor: DapClearableCommandProcessor,
  private val breakpointManager: DapBreakpointManager,
  override val state: DapThreadState,
  override val topFrame: DapStackFrame?,
  private var stackFrames: List<DapStackFrame>? = null,
  private val steppingTarget: SteppingTarget = DapSteppingTargetImpl(stateUpdaterProcessor, breakpointManager, id),
) : DapThread, SteppingTarget by steppingTarget {

  companion object {
    fun createRunningThread(
      session: DapDebugSession,
      id: Int,
      threadName: String,
      statusUpdaterCommandProcessor: DapClearableCommandProcessor? = null,
    ): DapThreadImpl {
      // A processor passed in by the caller is reused, so successive snapshots of one thread can
      // share one updater; otherwise a child scope labelled with the thread id is created.
      val updater = statusUpdaterCommandProcessor
                    ?: session.commandProcessor.withChildScope("ThreadStatusUpdater[threadId=$id]") as DapClearableCommandProcessor
      return DapThreadImpl(id, threadName, updater, session.breakpointManager, DapThreadState.Running, null)
    }

    suspend fun CommandScope.applyPauseEvent(
      session: DapDebugSession,
      threadName: String,
      thread: DapThreadImpl,
      event: StoppedEventArguments,
    ): DapThreadImpl {
      val capabilities = session.capabilities.value
      val topFrame: DapStackFrame
      val stackFrames: List<DapStackFrame>?
      if (capabilities.supportsDelayedStackTraceLoading ?: false) {
        stackFrames = null
        topFrame = loadStackFrames(thread, 1).first() // top frame must be loaded before breakpoints update
      }
      else {
        stackFrames = loadStackFrames(thread)
        topFrame = stackFrames.first() // top frame must be loaded before breakpoints update
      }
      // hitBreakpointIds may be absent, in which case null is passed on instead of an iterable.
      val hitBreakpoints = session.breakpointManager.findHitBreakpoints(this, event.hitBreakpointIds?.asIterable(), topFrame).toList()

      val exceptionInfo = computeExceptionInfo(capabilities, thread, event)
      val exceptionBreakpoint = exceptionInfo?.let {
        session.breakpointManager.findExceptionBreakpointOrDefault(this, exceptionInfo)
      }
      // Temporary breakpoints are cleared on every pause, after the hit breakpoints have been
      // resolved against the top frame.
      session.breakpointManager.removeTemporaryBreakpoints(this)
      val state = DapThreadState.Paused(hitBreakpoints, exceptionBreakpoint, exceptionInfo, event)
      // The new snapshot keeps the old id and updater processor but takes the new name.
      val thread = DapThreadImpl(thread.id, threadName, thread.stateUpdaterProcessor, session.breakpointManager, state, topFrame, stackFrames)
      return thread
    }

    private suspend fun CommandScope.computeExceptionInfo(capabilities: Capabilities, thread: DapThread, event: StoppedEventArguments): DapExceptionInfo? {
      // Only the reason "exception" yields info; for a reason such as "breakpoint" this returns
      // null, so no exception breakpoint is looked up.
      if (event.reason != "exception") {
        return null
      }
      if (capabilities.supportsExceptionInfoRequest ?: false) {
        val exceptionInfo = server.exceptionInfo(ExceptionInfoArguments().also { it.threadId = thread.id }).await()
        // The server's description is preferred, with the event text used when it is null.
        return DapExceptionInfo(exceptionInfo.description ?: event.text, exceptionInfo.details)
      }
      return DapExceptionInfo(event.text, null)
    }

    private suspend fun CommandScope.loadStackFrames(thread: DapThread, maxFrames: Int? = null): List<DapStackFrame> {
      val response = server.stackTrace(
        StackTraceArguments().apply {
          threadId = thread.id
          // A null levels value requests every frame.
          levels = maxFrames
        }
      ).await()
      return response.stackFrames.map { DapFrameImpl.create(thread, it) }
    }
  }

  override suspend fun CommandScope.stackFrames(): List<DapStackFrame> {
    // The first call loads the stack and stores it; later calls return the stored list without a
    // request.
    return stackFrames ?: loadStackFrames(this@DapThreadImpl).also {
      stackFrames = it
    }
  }

  override fun toString(): String {
    return "Thread#$id[$name]: $state"
  }

  /**
   * Equality uses id, name, state and top frame only; the cached stack and the processors are
   * ignored, and hashCode uses the same four fields.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as DapThreadImpl

    if (id != other.id) return false
    if (name != other.name) return false
    if (state != other.state) return false
    if (topFrame != other.topFrame) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id
    result = 31 * result + name.hashCode()
    result = 31 * result + state.hashCode()
    result = 31 * result + (topFrame?.hashCode() ?: 0)
    return result
  }
}
