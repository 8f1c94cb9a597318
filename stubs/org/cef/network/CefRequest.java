// Stand-in for the embedded browser's (JCEF) request: its URL and how the navigation came about.
package org.cef.network;

public class CefRequest {
  public enum TransitionType {
    TT_LINK, TT_EXPLICIT, TT_AUTO_SUBFRAME, TT_FORM_SUBMIT, TT_RELOAD, TT_SERVER_REDIRECT;

    public boolean isRedirect() { return this == TT_SERVER_REDIRECT; }
  }

  private final String url;
  private final TransitionType transitionType;

  public CefRequest(String url, TransitionType transitionType) {
    this.url = url;
    this.transitionType = transitionType;
  }

  public String getURL() { return url; }

  public TransitionType getTransitionType() { return transitionType; }
}
