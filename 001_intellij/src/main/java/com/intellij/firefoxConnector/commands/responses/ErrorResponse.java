package com.intellij.firefoxConnector.commands.responses;

/** The error that a command ended in. */
public class ErrorResponse extends FirefoxResponseToRequest {
  private final String myMessage;

  /**
   * The id is that of the command that failed.
   */
  public ErrorResponse(final int id, final String message) {
    super(id);
    myMessage = message;
  }
}
