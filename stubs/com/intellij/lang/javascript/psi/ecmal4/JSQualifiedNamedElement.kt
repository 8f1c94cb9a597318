// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): an element with a qualified name.
package com.intellij.lang.javascript.psi.ecmal4

import com.intellij.lang.javascript.psi.JSNamedElement

interface JSQualifiedNamedElement : JSNamedElement
