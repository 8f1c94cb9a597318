// Stand-in for the platform's registry of reference providers: the references that the registered contributors
// (com.intellij.psi.referenceContributor) give an element, as an element's PSI asks for them.
package com.intellij.psi.impl.source.resolve.reference

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.util.ProcessingContext

object ReferenceProvidersRegistry {
  private val registrar by lazy {
    PsiReferenceRegistrar().also { registrar ->
      ExtensionPointName<PsiReferenceContributor>("com.intellij.psi.referenceContributor").extensionList.forEach { it.registerReferenceProviders(registrar) }
    }
  }

  /** The references of each provider whose pattern matches [element], each with a context of its own. */
  @JvmStatic
  fun getReferencesFromProviders(element: PsiElement): Array<PsiReference> =
    registrar.registrations.flatMap { (pattern, provider) ->
      val context = ProcessingContext()
      if (pattern.accepts(element, context)) provider.getReferencesByElement(element, context).asList() else emptyList()
    }.toTypedArray()
}
