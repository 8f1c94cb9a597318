// Stand-in for the JavaScript plug-in's ES6 helpers: the class a constructor belongs to.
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
}
