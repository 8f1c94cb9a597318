// Stand-in for the platform's symbol references: a reference from a range of an element to symbols.
package com.intellij.model.psi

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

interface PsiSymbolReference {
  fun getElement(): PsiElement
  fun getRangeInElement(): TextRange
}
