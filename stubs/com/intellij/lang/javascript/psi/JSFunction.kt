// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a function and a function expression.
package com.intellij.lang.javascript.psi

import com.intellij.psi.PsiElement

interface JSFunction : JSNamedElement {
  /** The body's block; an arrow function with an expression body has none. */
  val block: PsiElement?
}

interface JSFunctionExpression : JSFunction
