/*
 * A stateless function object that passes a PSI element to the factory's buildSecuritySchema and
 * returns the resulting Openapi3SecuritySchema.
 */
package com.intellij.swagger.core.meta

import com.intellij.psi.PsiElement
import com.intellij.swagger.core.model.specification.openapi.v3.Openapi3SecuritySchema

internal object OpenapiBuildSecuritySchema : (SwElementsFactory, PsiElement) -> Openapi3SecuritySchema {
  override fun invoke(factory: SwElementsFactory, element: PsiElement): Openapi3SecuritySchema =
    factory.buildSecuritySchema(element)
}
