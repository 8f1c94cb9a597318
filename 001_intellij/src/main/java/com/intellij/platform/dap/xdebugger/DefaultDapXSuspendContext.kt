/*
 * Supplies the execution stacks for one DAP suspension. Only the active thread's stack is created
 * as the top stack, and it is made once and reused. It is returned as the active stack and also
 * placed among all threads' stacks, and every other thread gets a new non-top stack.
 */
package com.intellij.platform.dap.xdebugger

import com.intellij.platform.dap.DapCommandProcessor
import com.intellij.platform.dap.DapThread
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XSuspendContext
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
class DefaultDapXSuspendContext(
  val factory: DapXDebuggerPresentationFactory,
  commandProcessor: DapCommandProcessor,
  threads: List<DapThread>,
  activeThread: DapThread?
) : DapXSuspendContext(commandProcessor, threads, activeThread) {
  /**
   * Being lazy, one instance is shared by getActiveExecutionStack and computeExecutionStacks.
   */
  private val _activeExecutionStack by lazy {
    if (activeThread != null) factory.createExecutionStack(commandProcessor, activeThread, true)
    else null
  }

  override fun getActiveExecutionStack(): XExecutionStack? {
    return _activeExecutionStack
  }

  override fun computeExecutionStacks(container: XSuspendContext.XExecutionStackContainer) {
    val activeThread = activeThread
    // Threads are matched to the active one by id, keep the order of the threads list and are
    // delivered in one final batch.
    container.addExecutionStack(threads.map { thread ->
      if (activeThread != null && thread.id == activeThread.id) {
        _activeExecutionStack
      }
      else {
        factory.createExecutionStack(commandProcessor, thread, false)
      }
    }, true)
  }
}
