/*
 * Wraps one top frame in an anonymous execution stack named after the browser and returns that
 * stack as the active one.
 */
package com.intellij.firefoxConnector.debugger.frame;

import com.intellij.firefoxConnector.debugger.FirefoxDebugProcess;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XSuspendContext;

import java.util.Collections;

/** Where Firefox stopped: its one thread of scripts, with the frame it stopped in on top. */
public class FirefoxSuspendContext extends XSuspendContext {
  private final XExecutionStack myStack;

  public FirefoxSuspendContext(final FirefoxStackFrame topFrame, final FirefoxDebugProcess debugProcess) {
    myStack = new XExecutionStack(debugProcess.getBrowserName(), null) {
      @Override
      public FirefoxStackFrame getTopFrame() {
        return topFrame;
      }

      @Override
      public void computeStackFrames(final int firstFrameIndex, final XStackFrameContainer container) {
        // Only a request starting at index 0 receives the frame, and a later index receives an
        // empty list. The true flag marks the list as complete, so there is no further paging.
        container.addStackFrames(firstFrameIndex == 0 ? Collections.singletonList(topFrame) : Collections.emptyList(), true);
      }
    };
  }

  @Override
  public XExecutionStack getActiveExecutionStack() {
    return myStack;
  }
}
