// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a function's parameter.
package com.intellij.lang.javascript.psi

interface JSParameter : JSVariable, JSParameterListElement
