// Stand-in for the platform's older LSP client API: a completion item a language server offered.
package com.intellij.lsp.data

import org.eclipse.lsp4j.CompletionItem

class LspCompletionItem(val completionItem: CompletionItem) {
  val detail: String? get() = completionItem.detail
  val label: String get() = completionItem.label
}
