// Stand-in for the JavaScript plug-in's PSI: a TypeScript variable and its written type.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;

public interface TypeScriptVariable extends JSVariable {
  /** The type annotation, null where none is written. */
  PsiElement getTypeElement();
}
