// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a declaration with a name (none when anonymous).
package com.intellij.lang.javascript.psi

interface JSNamedElement : JSElement {
  override fun getName(): String?
}
