package com.intellij.firefoxConnector.commands.responses;

/** Firefox saved the content a command asked for, of the given content type. */
public class SavingContentResponse extends FirefoxResponseToRequest {
  private final String myContentType;

  /**
   * The id is that of the command that asked for the content.
   */
  public SavingContentResponse(final int id, final String contentType) {
    super(id);
    myContentType = contentType;
  }
}
