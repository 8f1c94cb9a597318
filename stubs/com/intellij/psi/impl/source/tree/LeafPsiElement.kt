// Stand-in for the platform's leaf PSI element: one token of a parsed file, with its type.
package com.intellij.psi.impl.source.tree

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

abstract class LeafPsiElement : PsiElement {
  abstract fun getElementType(): IElementType

  override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
}
