// Stand-in for the platform's LSP client: a hover's Markdown split into its first code block (the definition, with
// its language) and the text after it (the description).
package com.intellij.platform.lsp.impl.documentation

import org.eclipse.lsp4j.MarkupContent
import org.eclipse.lsp4j.MarkupKind

class LspDocumentationData(
  val definitionLanguage: String?,
  val definitionCodeBlock: String?,
  val description: String?,
  val descriptionMarkup: DescriptionMarkup,
) {
  enum class DescriptionMarkup { MARKDOWN, PLAIN_TEXT }
}

private val CODE_BLOCK = Regex("^```([\\w-]*)\\n(.*?)\\n```\\s*", RegexOption.DOT_MATCHES_ALL)

fun createLspDocumentationData(markupContent: MarkupContent): LspDocumentationData {
  val markup = if (markupContent.kind == MarkupKind.MARKDOWN) LspDocumentationData.DescriptionMarkup.MARKDOWN
  else LspDocumentationData.DescriptionMarkup.PLAIN_TEXT
  val value = markupContent.value.trim()
  val block = (if (markup == LspDocumentationData.DescriptionMarkup.MARKDOWN) CODE_BLOCK.find(value) else null)
    ?: return LspDocumentationData(null, null, value.ifEmpty { null }, markup)
  val description = value.substring(block.range.last + 1).trim().removePrefix("---").trim()
  return LspDocumentationData(block.groupValues[1].ifEmpty { null }, block.groupValues[2], description.ifEmpty { null }, markup)
}
