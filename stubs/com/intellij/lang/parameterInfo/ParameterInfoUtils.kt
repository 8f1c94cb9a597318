// Stand-in for the platform's parameter info helpers: the call around an offset.
package com.intellij.lang.parameterInfo

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil

object ParameterInfoUtils {
  /** The nearest element of [parentClass] around the element at [offset]; none when one of [stopAt] comes first. */
  @JvmStatic
  fun <T : PsiElement> findParentOfTypeWithStopElements(file: PsiFile, offset: Int, parentClass: Class<T>, vararg stopAt: Class<out PsiElement>): T? {
    val element = file.findElementAt(offset) ?: file.findElementAt(offset - 1) ?: return null
    return PsiTreeUtil.getParentOfType(element, parentClass, false, *stopAt)
  }
}
