// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): an assignment (`a.b = c`).
package com.intellij.lang.javascript.psi

interface JSAssignmentExpression : JSExpression {
  /** What is assigned to. */
  val lOperand: JSExpression?
  /** The value assigned. */
  val rOperand: JSExpression?
}
