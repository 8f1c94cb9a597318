// Stand-in for the JavaScript plug-in's symbol helpers: whether a reference is exactly a name (unqualified).
package com.intellij.lang.javascript.index

import com.intellij.lang.javascript.psi.JSReferenceExpression

object JSSymbolUtil {
  @JvmStatic
  fun isAccurateReferenceExpressionName(expression: JSReferenceExpression?, vararg names: String): Boolean =
    expression != null && expression.qualifier == null && expression.referenceName in names
}
