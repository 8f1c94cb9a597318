package com.intellij.firefoxConnector.commands.responses;

/** A string value that answers a command. */
public class StringResponse extends FirefoxResponseToRequest {
  private final String myValue;

  /**
   * The id is that of the command answered.
   */
  public StringResponse(final int id, final String value) {
    super(id);
    myValue = value;
  }
}
