// Stand-in for the JavaScript plug-in's PSI: a spread argument (...a).
package com.intellij.lang.javascript.psi;

public interface JSSpreadExpression extends JSExpression {

}
