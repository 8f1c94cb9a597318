/*
 * Resolves source PSI on every access by calling the stored resolver, without caching.
 */
package com.intellij.swagger.model.api

import com.intellij.psi.PsiElement

interface SwLazyResolvedElement : SwModelElement {
  val resolver: () -> PsiElement?

  override val sourcePsi: PsiElement?
    get() = resolver()
}
