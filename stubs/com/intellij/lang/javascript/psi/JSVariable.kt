// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a variable.
package com.intellij.lang.javascript.psi

interface JSVariable : JSNamedElement {
  fun isConst(): Boolean
  val initializerOrStub: JSExpression?
}
