// Stand-in for the JavaScript plug-in's type system: the type of an object literal just written (checked for excess properties).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSFreshObjectLiteralType extends JSType {
  /** The same type, no longer fresh. */
  JSType removeFreshness();
}
