/*
 * Holds the URL of an unloaded script and its numeric tag. Both are set once in the constructor
 * and read through the two getters.
 */
package com.intellij.firefoxConnector.commands.responses;

/** A script of the page was unloaded. */
public class ScriptDestroyedResponse extends FirefoxResponse {
  private final String myUrl;
  private final long myTag;

  public ScriptDestroyedResponse(final String url, final long tag) {
    myUrl = url;
    myTag = tag;
  }

  public String getUrl() {
    return myUrl;
  }

  public long getTag() {
    return myTag;
  }
}
