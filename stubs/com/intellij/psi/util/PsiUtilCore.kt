// Stand-in for the platform's PsiUtilCore: the node type of an element.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

object PsiUtilCore {
  @JvmStatic
  fun getElementType(element: PsiElement?): IElementType? = element?.node?.elementType
}
