// Stand-in for the embedded browser's (JCEF) popup handler that lets every popup open.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

public abstract class CefLifeSpanHandlerAdapter implements CefLifeSpanHandler {
  @Override
  public boolean onBeforePopup(CefBrowser browser, CefFrame frame, String targetUrl, String targetFrameName) { return false; }
}
