// Stand-in for the platform's reference contributors (registered under com.intellij.psi.referenceContributor): each
// registers providers of references for the elements a pattern matches.
package com.intellij.psi

import com.intellij.patterns.ElementPattern
import com.intellij.util.ProcessingContext

abstract class PsiReferenceContributor {
  abstract fun registerReferenceProviders(registrar: PsiReferenceRegistrar)
}

/** Gives the references of an element that a registered pattern matched; the context holds what the pattern saved. */
abstract class PsiReferenceProvider {
  abstract fun getReferencesByElement(element: PsiElement, context: ProcessingContext): Array<PsiReference>
}

/** The pairs of pattern and provider that the contributors registered. */
class PsiReferenceRegistrar {
  val registrations = mutableListOf<Pair<ElementPattern<out PsiElement>, PsiReferenceProvider>>()

  fun registerReferenceProvider(pattern: ElementPattern<out PsiElement>, provider: PsiReferenceProvider) {
    registrations += pattern to provider
  }
}
