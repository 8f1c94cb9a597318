/*
 * Applies an adapter breakpoint event to the source or exception breakpoint with the same id,
 * storing the adapter breakpoint and updating verification state of IDE-backed source breakpoints.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.CommandScope

import org.eclipse.lsp4j.debug.Breakpoint

fun updateBreakpointCommand(
  dapBreakpoint: Breakpoint,
  manager: DapBreakpointManagerImpl,
  reason: DapBreakpointUpdateReason,
  commandScope: CommandScope,
) {
  val dapBreakpointId = dapBreakpoint.id
  // Without an id neither map can be searched, so the event is dropped.
  if (dapBreakpointId == null) {
    logger.info("To update a breakpoint it must have an id property")
    return
  }

  val breakpoint = manager.idToSourceBreakpoint[dapBreakpointId]
  val exceptionBreakpoint = manager.idToExceptionBreakpoint[dapBreakpointId]

  if (breakpoint?.ideBreakpoint != null) {
    when (reason) {
      DapBreakpointUpdateReason.Changed -> {
        if (dapBreakpoint.isVerified) {
          breakpoint.markVerified()
          // Completing the job signals anything waiting on this breakpoint's verification.
          val job = manager.awaitingBreakpointVerificationJobs[breakpoint]
          job?.complete(Unit)
        }
      }
      DapBreakpointUpdateReason.New -> { // do nothing
      }
      DapBreakpointUpdateReason.Removed -> breakpoint.markInvalid(null)
      is DapBreakpointUpdateReason.Other -> logger.info("Unknown breakpoint update reason ${reason.reason}")
    }
  }
  // A source breakpoint match takes precedence, leaving any same-id exception breakpoint
  // untouched.
  if (breakpoint != null) {
    breakpoint.dapBreakpoint = dapBreakpoint
  }
  else {
    exceptionBreakpoint?.dapBreakpoint = dapBreakpoint
  }
}
