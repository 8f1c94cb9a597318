// Stand-in for the platform's settings of one web browser: the path of its executable.
package com.intellij.ide.browsers;

public final class WebBrowserSettings {
  private final String myPath;

  public WebBrowserSettings(String path) {
    myPath = path;
  }

  public String getPath() {
    return myPath;
  }
}
