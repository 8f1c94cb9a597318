// Stand-in for the embedded browser's (JCEF) page-load callbacks.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.network.CefRequest;

public interface CefLoadHandler {
  /**
   * There are six codes and none carries a number, while JCEF lists many more, each with its
   * integer code.
   */
  enum ErrorCode { ERR_NONE, ERR_FAILED, ERR_ABORTED, ERR_CONNECTION_REFUSED, ERR_NAME_NOT_RESOLVED, ERR_TIMED_OUT }

  void onLoadingStateChange(CefBrowser browser, boolean isLoading, boolean canGoBack, boolean canGoForward);

  void onLoadStart(CefBrowser browser, CefFrame frame, CefRequest.TransitionType transitionType);

  void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode);

  void onLoadError(CefBrowser browser, CefFrame frame, ErrorCode errorCode, String errorText, String failedUrl);
}
