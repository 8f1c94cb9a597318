// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): an element with a qualified name.
package com.intellij.lang.javascript.psi.ecmal4

import com.intellij.lang.javascript.psi.JSNamedElement

interface JSQualifiedNamedElement : JSNamedElement {
  /** The namespace the element is declared in; none at the top level. */
  fun getNamespace_2(): com.intellij.lang.javascript.psi.JSQualifiedName? = null
}
