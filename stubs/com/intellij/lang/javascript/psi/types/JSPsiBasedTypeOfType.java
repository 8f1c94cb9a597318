// Stand-in for the JavaScript plug-in's type system: the type of an element (typeof x), evaluated when needed.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public class JSPsiBasedTypeOfType extends JSTextTypeBase implements JSEvaluableType {
  private final PsiElement myElement;
  private final boolean myQualifierType;

  public JSPsiBasedTypeOfType(PsiElement element, boolean qualifierType) {
    super(JSTypeSourceFactory.createTypeSource(element, true));
    myElement = element;
    myQualifierType = qualifierType;
  }


  @Override
  public String getTypeText(TypeTextFormat format) {
    return "typeof " + (myElement instanceof PsiNamedElement ? ((PsiNamedElement)myElement).getName() : myElement.getText());
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) { return this; }
}
