// Stand-in for the embedded browser's (JCEF) certificate information.
package org.cef.security;

public class CefSSLInfo {
}
