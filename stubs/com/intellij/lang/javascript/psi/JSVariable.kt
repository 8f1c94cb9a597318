// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a variable.
package com.intellij.lang.javascript.psi

interface JSVariable : JSNamedElement, JSTypeOwner {
  fun isConst(): Boolean
  val initializerOrStub: JSExpression?

  /** The variable's type; none is known without a type evaluator. */
  override fun getJSType(): JSType? = null
  val initializer: JSExpression? get() = initializerOrStub
  /** The name's token. */
  val nameIdentifier: com.intellij.psi.PsiElement? get() = null
}
