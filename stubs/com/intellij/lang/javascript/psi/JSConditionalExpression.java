// Stand-in for the JavaScript plug-in's PSI: a conditional (a ? b : c).
package com.intellij.lang.javascript.psi;

public interface JSConditionalExpression extends JSExpression {

}
