package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.project.Project

/**
 * A TypeScript diagnostic whose message chain the server sends concatenated: one item a line, each nested item indented
 * two spaces deeper than the item it explains.
 */
object DiagnosticMessageWithConcatenatedItemsParser {
  /** One item of a message chain: its text and how deep it is nested. */
  data class MessageItem(val text: String, val depth: Int)

  /**
   * Blank lines are dropped. Depth is the leading whitespace halved and rounded down: four spaces
   * give 2, three give 1.
   */
  @JvmStatic
  fun parse(message: String, code: Int, project: Project, serviceInfo: LanguageServiceInfo): List<MessageItem> =
    message.lines().filter { it.isNotBlank() }.map { line ->
      MessageItem(line.trim(), (line.length - line.trimStart().length) / 2)
    }

  /** The items as an HTML tooltip: [prefix] before the first, each nested item on its own line, indented by depth. */
  @JvmStatic
  fun messageItemsToHtml(items: List<MessageItem>, prefix: String, project: Project): String =
    items.withIndex().joinToString("<br/>", "<html>", "</html>") { (index, item) ->
      "&nbsp;&nbsp;".repeat(item.depth) + escape(if (index == 0) prefix + item.text else item.text)
    }

  /**
   * Item text is escaped before it is joined, so the tooltip's only markup is the tags and indents
   * added here.
   */
  private fun escape(text: String): String =
    text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
