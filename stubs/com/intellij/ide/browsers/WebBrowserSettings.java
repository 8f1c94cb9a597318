// Stand-in for the platform's settings of one web browser: the path of its executable.
package com.intellij.ide.browsers;

public final class WebBrowserSettings {
  private String myPath;

  public WebBrowserSettings(String path) {
    myPath = path;
  }

  public String getPath() {
    return myPath;
  }

  public void setPath(String path) {
    myPath = path;
  }
}
