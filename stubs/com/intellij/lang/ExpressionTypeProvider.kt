// Stand-in for the platform's expression type provider (`codeInsight.typeInfo`): the type hint of an expression at the caret
// and the expressions to choose from; no editor asks it here.
package com.intellij.lang

import com.intellij.psi.PsiElement

abstract class ExpressionTypeProvider<T : PsiElement> {
  abstract fun getInformationHint(element: T): String
  abstract fun getErrorHint(): String
  abstract fun getExpressionsAt(elementAt: PsiElement): List<T>
}
