// Stand-in for the JavaScript plug-in's PSI: a declaration's modifiers and its access.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSAttributeList extends JSElement {
  /**
   * Only PUBLIC here, unlike the plug-in's enum, which also has PRIVATE and PROTECTED.
   */
  enum AccessType { PUBLIC }

  AccessType getAccessType();

  /** The decorators, in source order. */
  default com.intellij.lang.javascript.psi.ecma6.ES6Decorator[] getDecorators() {
    return java.util.Arrays.stream(getChildren()).filter(com.intellij.lang.javascript.psi.ecma6.ES6Decorator.class::isInstance)
      .toArray(com.intellij.lang.javascript.psi.ecma6.ES6Decorator[]::new);
  }
}
