// Stand-in for the embedded browser's (JCEF) handler of one resource request.
package org.cef.handler;

public interface CefResourceRequestHandler {
}
