package com.intellij.firefoxConnector.commands.responses;

/** Whether Firefox could set the breakpoint of the given id: "valid", else what went wrong. */
public class BreakpointStatusResponse extends FirefoxResponse {
  private final String myStatus;
  private final int myBreakpointId;

  /**
   * The id is the one passed to Commands.setBreakpoint.
   */
  public BreakpointStatusResponse(final String status, final int breakpointId) {
    myStatus = status;
    myBreakpointId = breakpointId;
  }

  public String getStatus() {
    return myStatus;
  }

  public int getBreakpointId() {
    return myBreakpointId;
  }
}
