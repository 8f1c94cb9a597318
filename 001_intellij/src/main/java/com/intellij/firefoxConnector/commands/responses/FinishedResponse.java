package com.intellij.firefoxConnector.commands.responses;

/** The last answer to a command. */
public class FinishedResponse extends FirefoxResponseToRequest {
  /**
   * After this answer no more come for the id.
   */
  public FinishedResponse(final int id) {
    super(id);
  }
}
