// Stand-in for the JavaScript plug-in's PSI: a member whose name is computed ([Symbol.iterator]).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSComputedPropertyNameOwner extends JSElement {
  /** The `[...]` name. */
  interface JSComputedPropertyName extends JSElement {
    /** The name expression's text when it is a reference (Symbol.iterator). */
    String getExpressionAsReferenceName();
  }

  JSComputedPropertyName getComputedPropertyName();
}
