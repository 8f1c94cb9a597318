/*
 * A stateless function object that hands the PSI element to the factory's buildParameter and
 * returns its SwParameter.
 */
package com.intellij.swagger.core.meta

import com.intellij.psi.PsiElement
import com.intellij.swagger.model.api.SwParameter

internal object OpenapiBuildParameter21 : (SwElementsFactory, PsiElement) -> SwParameter {
  override fun invoke(factory: SwElementsFactory, element: PsiElement): SwParameter =
    factory.buildParameter(element)
}
