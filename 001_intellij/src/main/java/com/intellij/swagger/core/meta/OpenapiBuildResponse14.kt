/*
 * A stateless function object that hands the PSI element to the factory's buildResponse and
 * returns its SwResponse.
 */
package com.intellij.swagger.core.meta

import com.intellij.psi.PsiElement
import com.intellij.swagger.model.api.SwResponse

internal object OpenapiBuildResponse14 : (SwElementsFactory, PsiElement) -> SwResponse {
  override fun invoke(factory: SwElementsFactory, element: PsiElement): SwResponse =
    factory.buildResponse(element)
}
