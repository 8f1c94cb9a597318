// Stand-in for the JavaScript plug-in's breadcrumbs: the label of a JavaScript element (a function's name with
// parentheses, a declaration's name, nothing for the rest).
package com.intellij.lang.javascript.editor

import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.psi.PsiElement

open class JSBreadcrumbsProvider {
  open fun getElementInfo(element: PsiElement): String = when {
    element is JSFunction && element.name != null -> element.name + "()"
    element is JSNamedElement -> element.name ?: ""
    else -> ""
  }
}
