// Stand-in for the platform's older LSP client API: a hover's content as HTML (Markdown rendered by commonmark,
// plain text escaped).
package com.intellij.lsp.methods

import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer
import org.eclipse.lsp4j.MarkupContent
import org.eclipse.lsp4j.MarkupKind

object HoverMethod {
  @JvmStatic
  fun markupContentToHtml(content: MarkupContent): String =
    if (content.kind == MarkupKind.MARKDOWN) HtmlRenderer.builder().escapeHtml(true).build().render(Parser.builder().build().parse(content.value)).trim()
    else "<pre>" + content.value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</pre>"
}
