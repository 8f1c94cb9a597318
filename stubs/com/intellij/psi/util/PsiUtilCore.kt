// Stand-in for the platform's PsiUtilCore: the node type of an element, the file an element lies in.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

object PsiUtilCore {
  @JvmStatic
  fun getElementType(element: PsiElement?): IElementType? = element?.node?.elementType

  /** The file of the element (a file element's own), null for an element of no file. */
  @JvmStatic
  fun getVirtualFile(element: PsiElement?): com.intellij.openapi.vfs.VirtualFile? =
    if (element is com.intellij.psi.PsiFile) element.virtualFile else element?.containingFile?.virtualFile
}
