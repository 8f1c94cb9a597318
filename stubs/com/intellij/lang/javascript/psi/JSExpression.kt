// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): expressions and statements that React's
// structure view reads, and the embedded content of a JSX `{...}`.
package com.intellij.lang.javascript.psi

interface JSBinaryExpression : JSExpression {
  val lOperand: JSExpression?
  val rOperand: JSExpression?
  /** The operator's token type (`instanceof`, `+`, ...). */
  val operationSign: com.intellij.psi.tree.IElementType? get() = null
}

interface JSEmbeddedContent : JSElement

interface JSSwitchStatement : JSElement {
  val switchExpression: JSExpression?
  val caseClauses: Array<JSCaseClause>
}

interface JSCaseClause : JSElement {
  val isDefault: Boolean
  val caseExpression: JSExpression?
}
