/*
 * A stateless function object that passes a PSI element to the factory's buildCallback and returns
 * the resulting Openapi3Callback.
 */
package com.intellij.swagger.core.meta

import com.intellij.psi.PsiElement
import com.intellij.swagger.core.model.specification.openapi.v3.Openapi3Callback

internal object OpenapiBuildCallback : (SwElementsFactory, PsiElement) -> Openapi3Callback {
  override fun invoke(factory: SwElementsFactory, element: PsiElement): Openapi3Callback =
    factory.buildCallback(element)
}
