// Stand-in for the JavaScript plug-in's type system: a resolved type (nothing here reads its name or declarations).
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;
import java.util.List;

public class JSResolvedTypeInfoImpl implements JSResolvedTypeInfo {
  public JSResolvedTypeInfoImpl(String name, List<? extends PsiElement> elements) {}
}
