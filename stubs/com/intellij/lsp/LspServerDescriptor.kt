// Stand-in for the platform's older LSP client API: a running language server seen from a file, resolving
// completion items and asking for the hover at an element.
package com.intellij.lsp

import com.intellij.lsp.data.LspCompletionItem
import com.intellij.lsp.methods.HoverMethod
import com.intellij.platform.lsp.impl.LspServerImpl
import com.intellij.psi.PsiElement

class LspServerDescriptor(val server: LspServerImpl) {
  /** The item with the details the server adds on resolve; the item itself when the server adds none. */
  fun getResolvedCompletionItem(item: LspCompletionItem): LspCompletionItem =
    server.requestExecutor.resolveCompletionItem(item.completionItem, 2000)?.let { LspCompletionItem(it) } ?: item

  /** The hover at the element's start in its file, as HTML; null when there is none. */
  fun getHoverInformation(element: PsiElement): String? {
    val file = element.containingFile?.virtualFile ?: return null
    return server.requestExecutor.getHoverInformation(file, element.textRange.startOffset, 2000)
      ?.let { HoverMethod.markupContentToHtml(it.markupContent) }
  }
}
