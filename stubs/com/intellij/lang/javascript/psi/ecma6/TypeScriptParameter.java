// Stand-in for the JavaScript plug-in's PSI: a TypeScript function's parameter and its written type.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.psi.PsiElement;

public interface TypeScriptParameter extends JSParameter {
  /** The type annotation, null where none is written. */
  PsiElement getTypeElement();
}
