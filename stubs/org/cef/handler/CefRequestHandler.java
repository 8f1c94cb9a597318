// Stand-in for the embedded browser's (JCEF) navigation and request callbacks.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefAuthCallback;
import org.cef.callback.CefCallback;
import org.cef.misc.BoolRef;
import org.cef.network.CefRequest;
import org.cef.security.CefSSLInfo;

public interface CefRequestHandler {
  enum TerminationStatus { TS_ABNORMAL_TERMINATION, TS_PROCESS_WAS_KILLED, TS_PROCESS_CRASHED, TS_PROCESS_OOM }

  boolean onBeforeBrowse(CefBrowser browser, CefFrame frame, CefRequest request, boolean user_gesture, boolean is_redirect);

  boolean onOpenURLFromTab(CefBrowser browser, CefFrame frame, String target_url, boolean user_gesture);

  CefResourceRequestHandler getResourceRequestHandler(CefBrowser browser, CefFrame frame, CefRequest request, boolean isNavigation,
                                                      boolean isDownload, String requestInitiator, BoolRef disableDefaultHandling);

  boolean getAuthCredentials(CefBrowser browser, String origin_url, boolean isProxy, String host, int port, String realm,
                             String scheme, CefAuthCallback callback);

  boolean onCertificateError(CefBrowser browser, CefLoadHandler.ErrorCode cert_error, String request_url, CefSSLInfo sslInfo,
                             CefCallback callback);

  void onRenderProcessTerminated(CefBrowser browser, TerminationStatus status);
}
