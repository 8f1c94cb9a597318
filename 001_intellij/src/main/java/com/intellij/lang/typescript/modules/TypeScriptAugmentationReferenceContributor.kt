/*
 * Merges into module reference resolution without adding references of its own: once indexes are
 * ready, resolved module elements are swapped for their TypeScript augmentations. Cached results
 * depend on the host's index modification tracker.
 */
package com.intellij.lang.typescript.modules

import com.intellij.javascript.JSModuleBaseReference
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.resolve.JSModuleReferenceContributor
import com.intellij.lang.javascript.psi.stubs.getIndexKey
import com.intellij.lang.typescript.resolve.TypeScriptAugmentationUtil
import com.intellij.openapi.project.DumbService
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider

class TypeScriptAugmentationReferenceContributor : JSModuleReferenceContributor.JSModuleReferenceMergeContributor {
  override fun getAllReferences(unquotedEscapedText: String, host: PsiElement, offset: Int, provider: PsiReferenceProvider?): Array<PsiReference> {
    // No direct references are produced here; this contributor acts only through
    // resolveReferences.
    return emptyArray()
  }

  override fun isApplicable(host: PsiElement): Boolean {
    // Skipped in dumb mode, when indexes are unavailable, and for hosts that are themselves
    // augmentation modules.
    return !DumbService.isDumb(host.getProject())
           && !(host is TypeScriptModule && host.isAugmentation())
  }

  override fun getDefaultWeight(): Int {
    return JSModuleBaseReference.ModuleTypes.TS_MODULE.weight()
  }

  override fun getDependencies(unquoted: String, host: PsiElement): Collection<*> {
    return listOf(
      JSModuleReferenceContributor.getIndexModificationTracker(
        host,
        getIndexKey()))
  }

  override fun resolveReferences(context: PsiElement, path: String, elements: Collection<PsiElement>): Collection<PsiElement> {
    // Hands the already resolved elements to TypeScriptAugmentationUtil; the path argument is not
    // used.
    return TypeScriptAugmentationUtil.getAugmentations(context, elements)
  }
}
