// Stand-in for the JavaScript plug-in's PSI: an element declared without a declaration of its own (a prop type's property).
package com.intellij.lang.javascript.psi.stubs

import com.intellij.lang.javascript.psi.JSNamedElement

interface JSImplicitElement : JSNamedElement
