// Stand-in for the platform's providers of symbol references (registered under com.intellij.psi.symbolReferenceProvider
// for a host element class): the references an element holds to symbols.
package com.intellij.model.psi

interface PsiSymbolReferenceProvider {
  fun getReferences(element: PsiExternalReferenceHost, hints: PsiSymbolReferenceHints): Collection<PsiSymbolReference>
}

/** What a reference search asks for; nothing is narrowed here. */
open class PsiSymbolReferenceHints {
  companion object {
    @JvmStatic
    fun emptyHints(): PsiSymbolReferenceHints = PsiSymbolReferenceHints()
  }
}
