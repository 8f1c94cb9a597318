// Stand-in for the JavaScript plug-in's type system: what a type resolved to: its name and declarations.
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;
import java.util.List;

public interface JSResolvedTypeInfo {
  String getName();

  List<? extends PsiElement> getElements();
}
