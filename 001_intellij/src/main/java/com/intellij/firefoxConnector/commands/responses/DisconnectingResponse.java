package com.intellij.firefoxConnector.commands.responses;

/** Firefox closes the connection. */
public class DisconnectingResponse extends FirefoxResponse {
  /**
   * Carries no data; handlers act on the type alone.
   */
  public DisconnectingResponse() {
  }
}
