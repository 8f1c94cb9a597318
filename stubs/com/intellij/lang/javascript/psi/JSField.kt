// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a field of a class.
package com.intellij.lang.javascript.psi

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement

interface JSField : JSVariable, JSQualifiedNamedElement
