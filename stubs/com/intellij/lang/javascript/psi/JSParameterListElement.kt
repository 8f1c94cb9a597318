// Stand-in for the JavaScript plug-in's PSI of a parameter (no JavaScript parser is here): its type and rest mark.
package com.intellij.lang.javascript.psi

interface JSParameterListElement : JSElement {
  val type: JSType?
  fun isRest(): Boolean
}
