// Stand-in for the platform's resolve results: an element a reference resolves to, valid or not.
package com.intellij.psi

interface ResolveResult {
  val element: PsiElement?
  val isValidResult: Boolean get() = element != null

  companion object {
    @JvmField val EMPTY_ARRAY: Array<ResolveResult> = emptyArray()
  }
}

class PsiElementResolveResult(override val element: PsiElement) : ResolveResult
