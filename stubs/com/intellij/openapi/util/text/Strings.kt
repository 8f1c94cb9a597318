// Stand-in for the platform's Strings: the XML escaping of a text.
package com.intellij.openapi.util.text

object Strings {
  /** [text] with &, <, >, " and ' as XML entities. */
  @JvmStatic
  fun escapeXmlEntities(text: String): String =
    text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")
}
