// Stand-in for the JavaScript plug-in's PSI: an object literal ({a: 1}) and its properties.
package com.intellij.lang.javascript.psi;

public interface JSObjectLiteralExpression extends JSExpression {
  default JSProperty[] getProperties() { return new JSProperty[0]; }
}
