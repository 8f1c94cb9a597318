// Stand-in for the JavaScript plug-in's PSI: a `this` expression.
package com.intellij.lang.javascript.psi

interface JSThisExpression : JSExpression
