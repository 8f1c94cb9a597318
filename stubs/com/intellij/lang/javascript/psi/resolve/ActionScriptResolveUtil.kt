// Stand-in for the JavaScript plug-in's ActionScript resolve helpers: a symbol that only its file sees.
package com.intellij.lang.javascript.psi.resolve

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.psi.PsiElement

object ActionScriptResolveUtil {
  /** An ActionScript declaration at the top of its file, outside the package block. */
  @JvmStatic
  fun isFileLocalSymbol(element: PsiElement): Boolean =
    DialectDetector.languageDialectOfElement(element) == JavaScriptSupportLoader.ECMA_SCRIPT_L4 && JSResolveUtil.findParent(element) is JSFile
}
