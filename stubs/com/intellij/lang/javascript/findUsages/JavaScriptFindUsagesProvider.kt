// Stand-in for the JavaScript plug-in's find usages provider: which JavaScript elements have usages to find.
package com.intellij.lang.javascript.findUsages

import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.psi.PsiElement

object JavaScriptFindUsagesProvider {
  /** A named JavaScript declaration (a file only through the element it declares). */
  @JvmStatic
  fun canFindUsages(element: PsiElement): Boolean = element is JSNamedElement && element.name != null
}
