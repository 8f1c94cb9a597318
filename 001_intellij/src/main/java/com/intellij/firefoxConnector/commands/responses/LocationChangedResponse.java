package com.intellij.firefoxConnector.commands.responses;

/** The page that Firefox shows moved to the url. */
public class LocationChangedResponse extends FirefoxResponse {
  private final String myUrl;

  /**
   * The URL as Firefox sends it.
   */
  public LocationChangedResponse(final String url) {
    myUrl = url;
  }

  public String getUrl() {
    return myUrl;
  }
}
