// Stand-in for the JavaScript plug-in's PSI: a scope code runs in (a function, a class, a file).
package com.intellij.lang.javascript.psi

interface JSExecutionScope : JSElement
