// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a function.
package com.intellij.lang.javascript.psi

interface JSFunction : JSElement
