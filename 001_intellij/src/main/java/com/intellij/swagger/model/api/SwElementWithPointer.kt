/*
 * Derives a model element's source PSI from its smart pointer, giving null when there is no
 * pointer or it no longer resolves.
 */
package com.intellij.swagger.model.api

import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

interface SwElementWithPointer : SwMetaHolder {

  val psiPointer: SmartPsiElementPointer<out PsiElement>?

  val elementPath: String
    get() = path

  override val sourcePsi: PsiElement?
    get() {
      val psi = psiPointer?.element ?: return null
      // The pointed-to PSI can be invalidated by edits, so an invalid element also reads as null.
      return if (psi.isValid) psi else null
    }
}
