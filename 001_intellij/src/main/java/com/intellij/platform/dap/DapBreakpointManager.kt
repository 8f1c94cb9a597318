package com.intellij.platform.dap

import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import org.eclipse.lsp4j.debug.Breakpoint

/**
 * A line breakpoint as the adapter knows it. [ideBreakpoint] is null for a temporary one (run to position);
 * [onStateChanged] shows verification in the IDE.
 */
class DapSourceBreakpoint(
  val ideBreakpoint: XLineBreakpoint<*>?,
  val position: SourcePosition,
  private val onStateChanged: (verified: Boolean, message: String?) -> Unit = { _, _ -> },
) {
  // Volatile, so a value set on one thread is seen on others; null while the adapter has not
  // reported this breakpoint.
  @Volatile
  var dapBreakpoint: Breakpoint? = null

  // Both only forward to onStateChanged, which by default does nothing, as for a temporary
  // breakpoint.
  fun markVerified() = onStateChanged(true, null)

  fun markInvalid(message: String?) = onStateChanged(false, message)
}

class DapExceptionBreakpoint(val ideBreakpoint: XBreakpoint<*>?) {
  @Volatile
  var dapBreakpoint: Breakpoint? = null
}

/**
 * The breakpoints of a session: kept while the adapter starts, sent with the configuration, resent per file on change.
 */
interface DapBreakpointManager {
  fun addBreakpoint(breakpoint: DapSourceBreakpoint)

  fun removeBreakpoint(ideBreakpoint: XLineBreakpoint<*>)

  /** Applies a 'breakpoint' event of the adapter. */
  fun updateBreakpoint(reason: com.intellij.platform.dap.impl.model.DapBreakpointUpdateReason, breakpoint: Breakpoint)

  suspend fun findHitBreakpoints(commandScope: CommandScope, hitBreakpointIds: Iterable<Int>?, topFrame: DapStackFrame): Sequence<DapSourceBreakpoint>

  suspend fun findExceptionBreakpointOrDefault(commandScope: CommandScope, exceptionInfo: DapExceptionInfo): DapExceptionBreakpoint

  /**
   * The returned breakpoint has no ideBreakpoint.
   */
  suspend fun setTemporaryBreakpoint(commandScope: CommandScope, position: SourcePosition): DapSourceBreakpoint

  suspend fun removeTemporaryBreakpoints(commandScope: CommandScope)
}
