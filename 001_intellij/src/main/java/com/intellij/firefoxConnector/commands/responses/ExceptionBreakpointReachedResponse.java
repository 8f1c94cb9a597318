/*
 * Holds, unchanged, the values Firefox reports when it stops on an exception: the breakpoint id,
 * the script position, a log message, a script tag and the function name.
 */
package com.intellij.firefoxConnector.commands.responses;

/** Firefox stopped on an exception, at a line of a script (0-based). */
public class ExceptionBreakpointReachedResponse extends FirefoxResponse {
  /**
   * The id that was passed to Commands.setExceptionBreakpoint.
   */
  private final int myBreakpointId;
  private final String myUrl;
  /**
   * Being 0-based, a line of 4 means the fifth line of the script at myUrl.
   */
  private final int myLine;
  private final String myLogMessage;
  private final long myScriptTag;
  private final String myFunctionName;

  public ExceptionBreakpointReachedResponse(final int breakpointId, final String url, final int line, final String logMessage, final long scriptTag, final String functionName) {
    myBreakpointId = breakpointId;
    myUrl = url;
    myLine = line;
    myLogMessage = logMessage;
    myScriptTag = scriptTag;
    myFunctionName = functionName;
  }

  public int getBreakpointId() {
    return myBreakpointId;
  }

  public String getUrl() {
    return myUrl;
  }

  public int getLine() {
    return myLine;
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
