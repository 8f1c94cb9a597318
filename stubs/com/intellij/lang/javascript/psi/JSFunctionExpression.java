// Stand-in for the JavaScript plug-in's PSI: a function written as an expression.
package com.intellij.lang.javascript.psi;

public interface JSFunctionExpression extends JSFunction, JSExpression {
}
