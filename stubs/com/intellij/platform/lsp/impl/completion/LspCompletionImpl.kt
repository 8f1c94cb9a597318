// Stand-in for the platform's LSP client: adds a server's completion entries to the result, for the identifier
// prefix before the caret.
package com.intellij.platform.lsp.impl.completion

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.editor.Document
import com.intellij.platform.lsp.impl.LspServerImpl

fun <T> processCompletionItemsImpl(
  server: LspServerImpl,
  document: Document,
  offset: Int,
  resultSet: CompletionResultSet,
  completionEntries: List<T>,
  createLookupElement: (T) -> LookupElement,
) {
  val text = document.charsSequence
  var start = offset
  while (start > 0 && Character.isJavaIdentifierPart(text[start - 1])) start--
  val prefix = text.subSequence(start, offset).toString()
  for (entry in completionEntries) {
    val element = createLookupElement(entry)
    if (element.lookupString.startsWith(prefix, ignoreCase = true)) resultSet.addElement(element)
  }
}
