/*
 * Keeps a concurrent map from numeric ids to line breakpoints and sends each breakpoint to Firefox
 * as a URL plus a line. Two handlers registered in the constructor look responses up by id. A
 * status response marks the breakpoint verified or invalid, and a reached response builds a
 * one-frame suspend context at the breakpoint's own position. updateAllBreakpoints resends every
 * mapped breakpoint under its existing id, so later responses still resolve.
 */
package com.intellij.firefoxConnector.debugger;

import com.intellij.firefoxConnector.commands.Commands;
import com.intellij.firefoxConnector.commands.responses.BreakpointStatusResponse;
import com.intellij.firefoxConnector.commands.responses.FirefoxResponseHandler;
import com.intellij.firefoxConnector.commands.responses.LineBreakpointReachedResponse;
import com.intellij.firefoxConnector.debugger.frame.FirefoxStackFrame;
import com.intellij.firefoxConnector.debugger.frame.FirefoxSuspendContext;
import com.intellij.javascript.debugger.breakpoints.JavaScriptBreakpointType;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Sets the session's JavaScript line breakpoints in Firefox, each under an id of its own: Firefox tells whether it
 * could set one, and names the one it stopped at.
 */
public class FirefoxLineBreakpointHandler extends XBreakpointHandler<XLineBreakpoint<?>> {
  private final FirefoxDebugProcess myDebugProcess;
  /**
   * incrementAndGet runs before use, so the first id handed out is 1.
   */
  private final AtomicInteger myNextId = new AtomicInteger();
  private final Map<Integer, XLineBreakpoint<?>> myBreakpoints = new ConcurrentHashMap<Integer, XLineBreakpoint<?>>();

  public FirefoxLineBreakpointHandler(final FirefoxDebugProcess debugProcess) {
    super(JavaScriptBreakpointType.class);
    myDebugProcess = debugProcess;
    debugProcess.getBrowserConnection().registerHandler(BreakpointStatusResponse.class, new FirefoxResponseHandler<BreakpointStatusResponse>() {
      public void processResponse(final BreakpointStatusResponse response) {
        final XLineBreakpoint<?> breakpoint = myBreakpoints.get(response.getBreakpointId());
        if (breakpoint == null) return;
        // Only the exact string "valid" verifies the breakpoint. Any other status text is shown
        // unchanged as the reason it is invalid.
        if ("valid".equals(response.getStatus())) {
          myDebugProcess.getSession().setBreakpointVerified(breakpoint);
        }
        else {
          myDebugProcess.getSession().setBreakpointInvalid(breakpoint, response.getStatus());
        }
      }
    });
    debugProcess.getBrowserConnection().registerHandler(LineBreakpointReachedResponse.class, new FirefoxResponseHandler<LineBreakpointReachedResponse>() {
      public void processResponse(final LineBreakpointReachedResponse response) {
        final XLineBreakpoint<?> breakpoint = myBreakpoints.get(response.getBreakpointId());
        if (breakpoint == null) return;
        // The frame takes the breakpoint's own source position rather than a location from the
        // response.
        final FirefoxStackFrame frame = new FirefoxStackFrame(myDebugProcess, breakpoint.getSourcePosition(), response.getScriptTag(),
                                                              response.getFunctionName());
        // A breakpoint that only logs does not stop: the browser goes on
        if (!myDebugProcess.getSession().breakpointReached(breakpoint, response.getLogMessage(), new FirefoxSuspendContext(frame, myDebugProcess))) {
          myDebugProcess.resume();
        }
      }
    });
  }

  @Override
  public void registerBreakpoint(@NotNull final XLineBreakpoint<?> breakpoint) {
    final int id = myNextId.incrementAndGet();
    myBreakpoints.put(id, breakpoint);
    sendBreakpoint(id, breakpoint);
  }

  @Override
  public void unregisterBreakpoint(@NotNull final XLineBreakpoint<?> breakpoint, final boolean temporary) {
    // Every id mapped to this breakpoint is dropped locally and removed in Firefox.
    for (Map.Entry<Integer, XLineBreakpoint<?>> entry : myBreakpoints.entrySet()) {
      if (entry.getValue() == breakpoint) {
        myBreakpoints.remove(entry.getKey());
        myDebugProcess.getBrowserConnection().sendCommand(Commands.removeBreakpoint(entry.getKey()));
      }
    }
  }

  /** Sets each breakpoint again, as after the page's scripts were loaded anew. */
  public void updateAllBreakpoints() {
    for (Map.Entry<Integer, XLineBreakpoint<?>> entry : myBreakpoints.entrySet()) {
      // Each breakpoint is resent under its current id, so status and reached responses for it
      // still find the map entry.
      sendBreakpoint(entry.getKey(), entry.getValue());
    }
  }

  private void sendBreakpoint(final int id, final XLineBreakpoint<?> breakpoint) {
    final XSourcePosition position = breakpoint.getSourcePosition();
    // A breakpoint without a position stays in the map but no command is sent for it.
    if (position == null) return;
    final String url = myDebugProcess.getFinder().getRemoteUrl(position.getFile());
    // Sends the IDE's 0-based line together with the remote URL the finder maps the project file
    // to.
    myDebugProcess.getBrowserConnection().sendCommand(Commands.setBreakpoint(id, url, position.getLine()));
  }
}
