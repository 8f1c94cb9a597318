// Stand-in for the JavaScript plug-in's ActionScript resolve helpers: a symbol that only its file sees.
package com.intellij.lang.javascript.psi.resolve

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.JavaScriptSupportLoader
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.impl.JSFileImpl
import com.intellij.psi.PsiElement

object ActionScriptResolveUtil {
  /** An ActionScript declaration at the top of its file, outside the package block. */
  @JvmStatic
  fun isFileLocalSymbol(element: PsiElement): Boolean =
    DialectDetector.languageDialectOfElement(element) == JavaScriptSupportLoader.ECMA_SCRIPT_L4 && JSResolveUtil.findParent(element) is JSFile

  /** The declaration an ActionScript file is named after (class Foo in Foo.as), searched through its top-level elements. */
  @JvmStatic
  fun findMainDeclaredElement(file: JSFileImpl): JSNamedElement? {
    if (DialectDetector.languageDialectOfElement(file) != JavaScriptSupportLoader.ECMA_SCRIPT_L4) return null
    val name = file.name.substringBeforeLast('.')
    fun find(element: PsiElement): JSNamedElement? =
      element.children.firstNotNullOfOrNull { (it as? JSNamedElement)?.takeIf { named -> named.name == name } ?: find(it) }
    return find(file)
  }
}
