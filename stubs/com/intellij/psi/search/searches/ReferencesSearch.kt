// Stand-in for the platform's ReferencesSearch: the stand-in keeps no reference index, so a search finds nothing.
package com.intellij.psi.search.searches

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference

object ReferencesSearch {
  @JvmStatic
  fun search(element: PsiElement): Collection<PsiReference> = emptyList()
}
