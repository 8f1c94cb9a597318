/*
 * Holds, unchanged, the values Firefox reports on stopping at a line breakpoint; unlike an
 * exception stop, it carries no url or line.
 */
package com.intellij.firefoxConnector.commands.responses;

/** Firefox stopped at the line breakpoint of the given id, which gives the position. */
public class LineBreakpointReachedResponse extends FirefoxResponse {
  /**
   * The id that was passed to Commands.setBreakpoint, which is how the stop is matched to its
   * breakpoint.
   */
  private final int myBreakpointId;
  private final String myLogMessage;
  private final long myScriptTag;
  private final String myFunctionName;

  public LineBreakpointReachedResponse(final int breakpointId, final String logMessage, final long scriptTag, final String functionName) {
    myBreakpointId = breakpointId;
    myLogMessage = logMessage;
    myScriptTag = scriptTag;
    myFunctionName = functionName;
  }

  public int getBreakpointId() {
    return myBreakpointId;
  }

  public String getLogMessage() {
    return myLogMessage;
  }

  public long getScriptTag() {
    return myScriptTag;
  }

  public String getFunctionName() {
    return myFunctionName;
  }
}
