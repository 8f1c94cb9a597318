// Stand-in for the JavaScript plug-in's ES6 import/export resolve (no export statements are parsed here): an element is
// exported when its declaration, or the statement holding it (a variable's, a default export's), begins with `export`.
package com.intellij.lang.ecmascript6.resolve

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

object ES6ImportHandler {
  private val EXPORT = Regex("""^\s*export\b""")

  @JvmStatic
  fun isExportedWithNameOrDefault(element: PsiElement): Boolean =
    EXPORT.containsMatchIn(element.text) || element.parent.let { it != null && it !is PsiFile && EXPORT.containsMatchIn(it.text) }
}
