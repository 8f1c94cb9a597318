/*
 * A stateless function object that passes a PSI element to the factory's buildHeader and returns
 * the resulting Openapi3Header.
 */
package com.intellij.swagger.core.meta

import com.intellij.psi.PsiElement
import com.intellij.swagger.core.model.specification.openapi.v3.Openapi3Header

internal object OpenapiBuildHeader : (SwElementsFactory, PsiElement) -> Openapi3Header {
  override fun invoke(factory: SwElementsFactory, element: PsiElement): Openapi3Header =
    factory.buildHeader(element)
}
