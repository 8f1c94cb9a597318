// Stand-in for the JavaScript plug-in's type system: where a type comes from (its file, element and language).
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class JSTypeSource {
  public enum SourceLanguage { JS, TS, AS }

  public static final JSTypeSource EMPTY = new JSTypeSource(null, null, SourceLanguage.JS, false, false);
  public static final JSTypeSource EMPTY_TS = new JSTypeSource(null, null, SourceLanguage.TS, false, false);
  public static final JSTypeSource EMPTY_TS_EXPLICITLY_DECLARED = new JSTypeSource(null, null, SourceLanguage.TS, false, true);

  private final PsiFile myScope;
  private final PsiElement mySourceElement;
  private final SourceLanguage myLanguage;
  private final boolean myStrict;
  private final boolean myExplicitlyDeclared;

  public JSTypeSource(PsiFile scope, PsiElement sourceElement, SourceLanguage language, boolean strict, boolean explicitlyDeclared) {
    myScope = scope;
    mySourceElement = sourceElement;
    myLanguage = language;
    myStrict = strict;
    myExplicitlyDeclared = explicitlyDeclared;
  }

  public PsiFile getScope() { return myScope; }

  public PsiElement getSourceElement() { return mySourceElement; }

  public SourceLanguage getLanguage() { return myLanguage; }

  public boolean isStrict() { return myStrict; }

  public boolean isExplicitlyDeclared() { return myExplicitlyDeclared; }

  public JSTypeSource copyWithNewLanguage(SourceLanguage language) {
    return new JSTypeSource(myScope, mySourceElement, language, myStrict, myExplicitlyDeclared);
  }
}
