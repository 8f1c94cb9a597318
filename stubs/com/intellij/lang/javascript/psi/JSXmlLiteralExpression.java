// Stand-in for the JavaScript plug-in's PSI: a JSX element.
package com.intellij.lang.javascript.psi;

public interface JSXmlLiteralExpression extends JSExpression {

}
