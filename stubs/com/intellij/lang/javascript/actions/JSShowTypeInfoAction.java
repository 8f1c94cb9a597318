// Stand-in for the JavaScript plug-in's type info (`codeInsight.typeInfo`): an expression's type as its type owner gives it
// (no type is evaluated here), the enclosing expressions of the caret's element.
package com.intellij.lang.javascript.actions;

import com.intellij.lang.ExpressionTypeProvider;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.List;

public class JSShowTypeInfoAction extends ExpressionTypeProvider<PsiElement> {
  @Override
  public String getInformationHint(PsiElement element) {
    JSType type = JSTypeUtils.getTypeOfElement(element);
    return type != null ? type.getTypeText(JSType.TypeTextFormat.PRESENTABLE) : "any";
  }

  @Override
  public String getErrorHint() {
    return "No expression found";
  }

  @Override
  public List<PsiElement> getExpressionsAt(PsiElement elementAt) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement e = elementAt; e != null; e = e.getParent()) {
      if (e instanceof JSExpression) result.add(e);
    }
    return result;
  }
}
