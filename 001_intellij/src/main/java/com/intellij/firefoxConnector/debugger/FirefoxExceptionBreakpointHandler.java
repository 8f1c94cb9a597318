/*
 * Gives each registered exception breakpoint a numeric id, sends that id to Firefox, and turns
 * Firefox's reached reports into one-frame suspend contexts. The constructor registers the reached
 * handler, while registerBreakpoint and unregisterBreakpoint keep the shared id map and the
 * browser in step. When the reported URL resolves to a source position, the frame carries that
 * position; otherwise an invalid frame shows the trimmed URL and line. If the session declines to
 * suspend, the process is resumed.
 */
package com.intellij.firefoxConnector.debugger;

import com.intellij.firefoxConnector.commands.Commands;
import com.intellij.firefoxConnector.commands.responses.ExceptionBreakpointReachedResponse;
import com.intellij.firefoxConnector.commands.responses.FirefoxResponseHandler;
import com.intellij.firefoxConnector.debugger.frame.FirefoxStackFrame;
import com.intellij.firefoxConnector.debugger.frame.FirefoxSuspendContext;
import com.intellij.firefoxConnector.debugger.frame.InvalidFirefoxStackFrame;
import com.intellij.javascript.debugger.breakpoints.JavaScriptExceptionBreakpointType;
import com.intellij.javascript.debugger.impl.JsFileUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/** Has Firefox stop on thrown exceptions while a JavaScript exception breakpoint is set, at the line that threw. */
public class FirefoxExceptionBreakpointHandler extends XBreakpointHandler<XBreakpoint<?>> {
  private final FirefoxDebugProcess myDebugProcess;
  /**
   * Starts at 1000000, so the first id is 1000001. The line breakpoint handler counts from 1,
   * which keeps the two id ranges apart while both send removeBreakpoint by id.
   */
  private final AtomicInteger myNextId = new AtomicInteger(1000000);
  /**
   * Read by the response handler and written by register and unregister, so it uses a concurrent
   * map.
   */
  private final Map<Integer, XBreakpoint<?>> myBreakpoints = new ConcurrentHashMap<Integer, XBreakpoint<?>>();

  public FirefoxExceptionBreakpointHandler(final FirefoxDebugProcess debugProcess) {
    super(JavaScriptExceptionBreakpointType.class);
    myDebugProcess = debugProcess;
    debugProcess.getBrowserConnection().registerHandler(ExceptionBreakpointReachedResponse.class, new FirefoxResponseHandler<ExceptionBreakpointReachedResponse>() {
      public void processResponse(final ExceptionBreakpointReachedResponse response) {
        final XBreakpoint<?> breakpoint = myBreakpoints.get(response.getBreakpointId());
        // A reported id that is not in the map is ignored, such as one already unregistered.
        if (breakpoint == null) return;
        final XSourcePosition position = myDebugProcess.createPosition(response.getUrl(), response.getLine());
        // The column is given as 0 because the response carries no column.
        final FirefoxStackFrame frame = position != null
          ? new FirefoxStackFrame(myDebugProcess, position, response.getScriptTag(), response.getFunctionName())
          : new InvalidFirefoxStackFrame(myDebugProcess, JsFileUtil.trimUrlParameters(response.getUrl()), response.getLine(), 0,
                                         response.getScriptTag(), response.getFunctionName());
        // A false result means the session does not suspend here, so the browser is resumed
        // instead of being left paused.
        if (!myDebugProcess.getSession().breakpointReached(breakpoint, response.getLogMessage(), new FirefoxSuspendContext(frame, myDebugProcess))) {
          myDebugProcess.resume();
        }
      }
    });
  }

  @Override
  public void registerBreakpoint(@NotNull final XBreakpoint<?> breakpoint) {
    final int id = myNextId.incrementAndGet();
    myBreakpoints.put(id, breakpoint);
    myDebugProcess.getBrowserConnection().sendCommand(Commands.setExceptionBreakpoint(id));
  }

  @Override
  public void unregisterBreakpoint(@NotNull final XBreakpoint<?> breakpoint, final boolean temporary) {
    for (Map.Entry<Integer, XBreakpoint<?>> entry : myBreakpoints.entrySet()) {
      if (entry.getValue() == breakpoint) {
        myBreakpoints.remove(entry.getKey());
        // ConcurrentHashMap's iterator tolerates removal during the loop. If the same breakpoint
        // was registered twice, each of its ids is removed and reported.
        myDebugProcess.getBrowserConnection().sendCommand(Commands.removeBreakpoint(entry.getKey()));
      }
    }
  }
}
