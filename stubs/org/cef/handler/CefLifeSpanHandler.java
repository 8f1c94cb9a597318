// Stand-in for the embedded browser's (JCEF) handler of popups a page opens.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;

public interface CefLifeSpanHandler {
  /** True cancels the popup. */
  boolean onBeforePopup(CefBrowser browser, CefFrame frame, String targetUrl, String targetFrameName);
}
