// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a class or interface.
package com.intellij.lang.javascript.psi.ecmal4

interface JSClass : JSQualifiedNamedElement {
  fun isInterface(): Boolean
}
