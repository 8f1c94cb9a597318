// Stand-in for the Web Symbols framework's completion: a provider that finds the context of the caret's element and
// offers the symbols a query executor has for the typed name, and the items it offers.
package com.intellij.webSymbols.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.psi.PsiElement
import com.intellij.util.ProcessingContext
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.WebSymbolQualifiedKind
import com.intellij.webSymbols.query.WebSymbolsQueryExecutor
import com.intellij.webSymbols.query.WebSymbolsQueryExecutorFactory

/** An item for [symbol] under [name], starting [offset] characters into the completed name. */
class WebSymbolCodeCompletionItem(val name: String, offset: Int, val symbol: WebSymbol?) {
  fun addToResult(parameters: CompletionParameters, result: CompletionResultSet) {
    // Only the bare name is added here: offset, priority and icon are ignored, unlike the
    // platform's item.
    result.addElement(LookupElementBuilder.create(name))
  }
}

abstract class WebSymbolsCompletionProviderBase<T : PsiElement> : CompletionProvider<CompletionParameters>() {
  protected abstract fun getContext(position: PsiElement): T?

  /** Adds the items for [name], the caret being [position] characters into it, at [context]. */
  protected abstract fun addCompletions(parameters: CompletionParameters, result: CompletionResultSet, position: Int, name: String,
                                        queryExecutor: WebSymbolsQueryExecutor, context: T)

  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    val element = parameters.position
    val symbolContext = getContext(element) ?: return
    val position = (parameters.offset - element.textRange.startOffset).coerceIn(0, element.textLength)
    addCompletions(parameters, result, position, element.text, WebSymbolsQueryExecutorFactory.create(symbolContext), symbolContext)
  }

  companion object {
    /** Hands [consumer] an item for each symbol of [qualifiedKind] whose name starts with the part of [name] before [position]. */
    @JvmStatic
    fun processCompletionQueryResults(queryExecutor: WebSymbolsQueryExecutor, result: CompletionResultSet, qualifiedKind: WebSymbolQualifiedKind,
                                      name: String, position: Int, location: PsiElement, consumer: (WebSymbolCodeCompletionItem) -> Unit) {
      val prefix = name.substring(0, position.coerceIn(0, name.length))
      queryExecutor.runListSymbolsQuery(qualifiedKind)
        .filter { it.name.startsWith(prefix, ignoreCase = true) }
        .forEach { consumer(WebSymbolCodeCompletionItem(it.name, 0, it)) }
    }
  }
}
