/*
 * A stateless function object that delegates to the factory's buildHttpOperation and passes its
 * nullable SwHttpOperation result through unchanged.
 */
package com.intellij.swagger.core.meta

import com.intellij.psi.PsiElement
import com.intellij.swagger.model.api.SwHttpOperation

internal object OpenapiBuildHttpOperation : (SwElementsFactory, PsiElement) -> SwHttpOperation? {
  override fun invoke(factory: SwElementsFactory, element: PsiElement): SwHttpOperation? =
    factory.buildHttpOperation(element)
}
