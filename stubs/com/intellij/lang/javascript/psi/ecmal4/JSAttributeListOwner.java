// Stand-in for the JavaScript plug-in's PSI: a declaration with modifiers and decorators.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSAttributeListOwner extends JSElement {
  /** The declaration's modifier list: its child of that kind, if any. */
  default JSAttributeList getAttributeList() {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSAttributeList) return (JSAttributeList)child;
    }
    return null;
  }
}
