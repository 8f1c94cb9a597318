// Stand-in for the JavaScript plug-in's ES6 helpers: the class a constructor belongs to, the scope an element is exported from.
package com.intellij.lang.ecmascript6.resolve

import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.psi.PsiElement

object ES6PsiUtil {
  /** The class whose `constructor` method [element] is; none for anything else. */
  @JvmStatic
  fun getES6ConstructorClass(element: PsiElement?): JSClass? {
    if (element !is JSFunction || element.name != "constructor") return null
    var parent = element.parent
    while (parent != null && parent !is JSClass) parent = parent.parent
    return parent as JSClass?
  }

  /** The scope that [element] is exported from: its nearest enclosing TypeScript module, else its file. */
  @JvmStatic
  fun getExportScope(element: PsiElement): PsiElement? =
    generateSequence(element.parent) { it.parent }.firstOrNull { it is com.intellij.lang.javascript.psi.ecma6.TypeScriptModule } ?: element.containingFile
}
