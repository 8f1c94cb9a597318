// Stand-in for the platform's Markdown to HTML conversion of documentation, over CommonMark.
package com.intellij.markdown.utils.doc

import com.intellij.openapi.project.Project
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

object DocMarkdownToHtmlConverter {
  private val parser = Parser.builder().build()
  private val renderer = HtmlRenderer.builder().build()

  @JvmStatic
  fun convert(project: Project?, markdownText: String): String = renderer.render(parser.parse(markdownText)).trim()
}
