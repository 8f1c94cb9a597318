// Stand-in for the microservices plug-in's injector of URL path references into a host element's URL text: here only the
// navigation handler its references would go through (no references are built: the URL reference framework is not here).
package com.intellij.microservices.url.references

import com.intellij.psi.PsiElement

class UrlPathReferenceInjector<S : PsiElement> private constructor(val navigationHandler: ((UrlPathReference) -> Unit)?) {
  /** An injector whose references navigate by [handler] instead of to their targets. */
  fun withCustomNavigationHandler(handler: (UrlPathReference) -> Unit): UrlPathReferenceInjector<S> = UrlPathReferenceInjector(handler)

  companion object {
    @JvmStatic
    fun <S : PsiElement> create(): UrlPathReferenceInjector<S> = UrlPathReferenceInjector(null)
  }
}
