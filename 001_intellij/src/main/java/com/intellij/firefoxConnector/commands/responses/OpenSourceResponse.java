package com.intellij.firefoxConnector.commands.responses;

/** Firefox asks to open the source at the url in the IDE. */
public class OpenSourceResponse extends FirefoxResponse {
  private final String myUrl;

  /**
   * The URL as Firefox sends it.
   */
  public OpenSourceResponse(final String url) {
    myUrl = url;
  }

  public String getUrl() {
    return myUrl;
  }
}
