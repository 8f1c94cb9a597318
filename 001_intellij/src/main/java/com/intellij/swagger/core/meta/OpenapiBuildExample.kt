/*
 * A stateless function object that passes a PSI element to the factory's buildExample and returns
 * the resulting Openapi3Example.
 */
package com.intellij.swagger.core.meta

import com.intellij.psi.PsiElement
import com.intellij.swagger.core.model.specification.openapi.v3.Openapi3Example

internal object OpenapiBuildExample : (SwElementsFactory, PsiElement) -> Openapi3Example {
  override fun invoke(factory: SwElementsFactory, element: PsiElement): Openapi3Example =
    factory.buildExample(element)
}
