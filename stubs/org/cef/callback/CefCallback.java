// Stand-in for the embedded browser's (JCEF) callback that goes on with or cancels a request.
package org.cef.callback;

public interface CefCallback {
  void Continue();

  void cancel();
}
