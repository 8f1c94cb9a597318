// Stand-in for the embedded browser's (JCEF) browser: the URL it shows and the calls the part makes.
package org.cef.browser;

public interface CefBrowser {
  String getURL();

  void loadURL(String url);

  void stopLoad();

  /** Runs a script in the page; a browser that renders nothing runs none. */
  default void executeJavaScript(String code, String url, int line) { }
}
