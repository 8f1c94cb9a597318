/*
 * Drives one debuggee thread through the Debug Adapter Protocol. Each stepping, pause or resume
 * call builds the matching lsp4j arguments object and hands a block to threadStateProcessor, which
 * runs it with a receiver that exposes server. Every request carries _targetId as its thread id,
 * and the stepping and continue requests also ask the adapter to act on that thread alone.
 * Stepping requests translate StepSize through toDapGranularity. runToPosition joins
 * breakpointManager with resume, so its run-to behaviour depends on the breakpoint being set
 * before the continue request goes out.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.DapBreakpointManager
import com.intellij.platform.dap.DapCommandProcessor
import com.intellij.platform.dap.SourcePosition
import com.intellij.platform.dap.StepSize
import com.intellij.platform.dap.SteppingTarget
import com.intellij.util.io.await
import org.eclipse.lsp4j.debug.ContinueArguments
import org.eclipse.lsp4j.debug.NextArguments
import org.eclipse.lsp4j.debug.PauseArguments
import org.eclipse.lsp4j.debug.StepBackArguments
import org.eclipse.lsp4j.debug.StepInArguments
import org.eclipse.lsp4j.debug.StepOutArguments
import org.eclipse.lsp4j.debug.SteppingGranularity

/**
 * _targetId is the DAP thread id sent in every request; the class keeps no other state between
 * calls.
 */
internal class DapSteppingTargetImpl(
  private val threadStateProcessor: DapCommandProcessor,
  private val breakpointManager: DapBreakpointManager,
  private val _targetId: Int,
): SteppingTarget {

  override fun stepInto(stepSize: StepSize) {
    threadStateProcessor.submitCommand {
      val nextArguments = StepInArguments()
      nextArguments.threadId = _targetId
      // singleThread = true keeps other suspended threads from resuming while this one steps, and
      // the other step methods set it the same way.
      nextArguments.singleThread = true
      nextArguments.granularity = stepSize.toDapGranularity()
      // await suspends the submitted block until the adapter replies to the stepIn request.
      server.stepIn(nextArguments).await()
    }
  }

  override fun stepOver(stepSize: StepSize) {
    threadStateProcessor.submitCommand {
      val nextArguments = NextArguments()
      nextArguments.threadId = _targetId
      nextArguments.singleThread = true
      nextArguments.granularity = stepSize.toDapGranularity()
      server.next(nextArguments).await()
    }
  }

  override fun stepOut(stepSize: StepSize) {
    threadStateProcessor.submitCommand {
      val nextArguments = StepOutArguments()
      nextArguments.threadId = _targetId
      nextArguments.singleThread = true
      nextArguments.granularity = stepSize.toDapGranularity()
      server.stepOut(nextArguments).await()
    }
  }

  override fun stepBack(stepSize: StepSize) {
    threadStateProcessor.submitCommand {
      val nextArguments = StepBackArguments()
      nextArguments.threadId = _targetId
      nextArguments.singleThread = true
      nextArguments.granularity = stepSize.toDapGranularity()
      server.stepBack(nextArguments).await()
    }
  }

  override fun pause() {
    threadStateProcessor.submitCommand {
      // Pause sends only a thread id, with no singleThread or granularity.
      val pauseArguments = PauseArguments()
      pauseArguments.threadId = _targetId
      server.pause(pauseArguments).await()
    }
  }

  override fun resume() {
    threadStateProcessor.submitCommand {
      val continueArguments = ContinueArguments()
      continueArguments.threadId = _targetId
      continueArguments.singleThread = true
      server.continue_(continueArguments).await()
    }
  }

  override fun runToPosition(position: SourcePosition) {
    // Places a temporary breakpoint at the target position and lets the thread run into it.
    threadStateProcessor.submitCommand {
      val newBreakpoint = breakpointManager.setTemporaryBreakpoint(this, position)
      // resume() goes through submitCommand again instead of calling server here, so the continue
      // request is sent as a separate command for the same thread.
      resume()
    }
  }

  companion object {
    /**
     * Statement maps to STATEMENT. The when has no else branch, so adding a
     * StepSize value will not compile until it is mapped here.
     */
    fun StepSize.toDapGranularity(): SteppingGranularity = when (this) {
      StepSize.Line -> SteppingGranularity.LINE
      StepSize.Statement -> SteppingGranularity.STATEMENT
    }
  }

}
