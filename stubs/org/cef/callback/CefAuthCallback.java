// Stand-in for the embedded browser's (JCEF) answer to an authentication challenge.
package org.cef.callback;

public interface CefAuthCallback {
  void Continue(String username, String password);

  void cancel();
}
