package com.intellij.lang.typescript.lsp

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.lang.typescript.compiler.TypeScriptService
import org.eclipse.lsp4j.CompletionItem

/** A completion item that a language server gave, as a TypeScript service's completion entry: rendered by [completionSupport]. */
class LspCompletionEntry(
  private val completionSupport: BaseLspTypeScriptServiceCompletionSupport,
  private val parameters: CompletionParameters,
  val item: CompletionItem,
) : TypeScriptService.CompletionEntryBase() {
  /**
   * The server's label serves as the entry's name.
   */
  override val name: String get() = item.label

  /**
   * When [completionSupport] gives no element, this falls back to a plain one with the label, so
   * every server item still shows.
   */
  override fun createLookupElement(): LookupElement =
    completionSupport.createLookupElement(parameters, item) ?: LookupElementBuilder.create(item.label)
}
