// Stand-in for the platform's HTML builder: text is escaped, links are anchors.
package com.intellij.openapi.util.text

class HtmlBuilder {
  private val html = StringBuilder()

  fun append(text: String): HtmlBuilder = apply { html.append(escape(text)) }

  fun br(): HtmlBuilder = apply { html.append("<br/>") }

  fun appendLink(target: String, text: String): HtmlBuilder = apply { html.append("<a href=\"").append(escape(target)).append("\">").append(escape(text)).append("</a>") }

  /**
   * Gives a new builder here; the platform's gives an HtmlChunk element.
   */
  fun wrapWithHtmlBody(): HtmlBuilder = HtmlBuilder().also { it.html.append("<html><body>").append(html).append("</body></html>") }

  override fun toString(): String = html.toString()

  private fun escape(text: String): String = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
