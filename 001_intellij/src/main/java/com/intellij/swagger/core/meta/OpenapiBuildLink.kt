/*
 * A stateless function object that passes a PSI element to the factory's buildLink and returns the
 * resulting Openapi3Link.
 */
package com.intellij.swagger.core.meta

import com.intellij.psi.PsiElement
import com.intellij.swagger.core.model.specification.openapi.v3.Openapi3Link

internal object OpenapiBuildLink : (SwElementsFactory, PsiElement) -> Openapi3Link {
  override fun invoke(factory: SwElementsFactory, element: PsiElement): Openapi3Link =
    factory.buildLink(element)
}
