// Stand-in for the JavaScript plug-in's PSI: an object literal ({a: 1}) and its properties.
package com.intellij.lang.javascript.psi;

public interface JSObjectLiteralExpression extends JSExpression {
  default JSProperty[] getProperties() { return new JSProperty[0]; }

  /** The first property named [name]; null when there is none. */
  default JSProperty findProperty(String name) {
    for (JSProperty property : getProperties()) {
      if (name.equals(property.getName())) return property;
    }
    return null;
  }
}
