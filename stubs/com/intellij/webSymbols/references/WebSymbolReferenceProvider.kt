// Stand-in for the Web Symbols framework's reference provider: a host element's reference, from the offset of its symbol's
// name over the name, to the symbol the provider finds for it.
package com.intellij.webSymbols.references

import com.intellij.model.psi.PsiExternalReferenceHost
import com.intellij.model.psi.PsiSymbolReference
import com.intellij.model.psi.PsiSymbolReferenceHints
import com.intellij.model.psi.PsiSymbolReferenceProvider
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.webSymbols.WebSymbol

abstract class WebSymbolReferenceProvider<T : PsiExternalReferenceHost> : PsiSymbolReferenceProvider {
  protected abstract fun getSymbol(psiElement: T): WebSymbol?

  /** Where the symbol's name starts in the element. */
  protected open fun getSymbolNameOffset(psiElement: T): Int = 0

  @Suppress("UNCHECKED_CAST")
  override fun getReferences(element: PsiExternalReferenceHost, hints: PsiSymbolReferenceHints): Collection<PsiSymbolReference> {
    val host = element as T
    val symbol = getSymbol(host) ?: return emptyList()
    val offset = getSymbolNameOffset(host)
    return listOf(WebSymbolReference(element, TextRange(offset, offset + symbol.name.length), symbol))
  }
}

/** A reference from [rangeInElement] of [element] to [symbol]. */
class WebSymbolReference(private val element: PsiElement, private val rangeInElement: TextRange, private val symbol: WebSymbol) : PsiSymbolReference {
  override fun getElement(): PsiElement = element
  override fun getRangeInElement(): TextRange = rangeInElement

  fun resolveReference(): Collection<WebSymbol> = listOf(symbol)
}
