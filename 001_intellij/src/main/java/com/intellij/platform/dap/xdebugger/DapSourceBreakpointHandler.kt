package com.intellij.platform.dap.xdebugger

import com.intellij.platform.dap.DapDebugSession
import com.intellij.platform.dap.DapSourceBreakpoint
import com.intellij.platform.dap.SourcePosition
import com.intellij.platform.dap.TextPosition
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import com.intellij.xdebugger.breakpoints.XLineBreakpointType

/**
 * Hands the IDE's line breakpoints of one type to the session's breakpoint manager; the adapter's verdict shows
 * on the breakpoint.
 */
class DapSourceBreakpointHandler(
  type: Class<out XLineBreakpointType<*>>,
  private val dapDebugSession: DapDebugSession,
  private val session: XDebugSession,
) : XBreakpointHandler<XLineBreakpoint<*>>(type) {
  override fun registerBreakpoint(breakpoint: XLineBreakpoint<*>) {
    // Breakpoints without a file are skipped; removing one later finds nothing to remove.
    val file = breakpoint.sourcePosition?.file ?: return
    // The IDE's lines are 0-based, the adapter's 1-based.
    val position = SourcePosition(file, TextPosition(breakpoint.line + 1, 0))
    // The adapter's verdict arrives through this callback; the message is used only when the
    // breakpoint is invalid.
    dapDebugSession.breakpointManager.addBreakpoint(DapSourceBreakpoint(breakpoint, position) { verified, message ->
      if (verified) session.setBreakpointVerified(breakpoint) else session.setBreakpointInvalid(breakpoint, message)
    })
  }

  override fun unregisterBreakpoint(breakpoint: XLineBreakpoint<*>, temporary: Boolean) {
    // Temporary removals are handled like any other.
    dapDebugSession.breakpointManager.removeBreakpoint(breakpoint)
  }
}
