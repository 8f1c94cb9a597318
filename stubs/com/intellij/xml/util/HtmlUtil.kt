// Stand-in for the platform's HTML helpers: whether a location is a web address.
package com.intellij.xml.util

object HtmlUtil {
  /** Whether [url] starts as a web address does: `http://`, `https://` or a scheme-relative `//`. */
  @JvmStatic
  fun hasHtmlPrefix(url: String): Boolean = url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//")
}
