// Stand-in for the JavaScript plug-in's completion context: where completion runs and the generic arguments in force there.
package com.intellij.lang.javascript.completion;

import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.psi.PsiElement;

public class JSLookupContext {
  public static final JSLookupContext EMPTY = new JSLookupContext(null, null);

  private final PsiElement myLocation;
  private final JSTypeSubstitutor myTypeSubstitutor;

  public JSLookupContext(PsiElement location, JSTypeSubstitutor typeSubstitutor) {
    myLocation = location;
    myTypeSubstitutor = typeSubstitutor;
  }

  public PsiElement getLocation() {
    return myLocation;
  }

  public JSTypeSubstitutor getTypeSubstitutor() {
    return myTypeSubstitutor;
  }
}
