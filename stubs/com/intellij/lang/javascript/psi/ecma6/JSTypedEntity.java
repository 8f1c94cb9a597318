// Stand-in for the JavaScript plug-in's PSI: a declaration of a type (a class, an interface, a type alias).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSType;

public interface JSTypedEntity extends JSNamedElement {
  /** The declared type. */
  JSType getJSType();
}
