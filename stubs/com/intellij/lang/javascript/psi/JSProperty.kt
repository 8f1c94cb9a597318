// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a property of an object literal.
package com.intellij.lang.javascript.psi

interface JSProperty : JSElement {
  /** The property's value: its last expression child. */
  val value: JSExpression? get() = children.lastOrNull { it is JSExpression } as JSExpression?
}

/** A property whose value is a function (`a() {}`). */
interface JSFunctionProperty : JSProperty
