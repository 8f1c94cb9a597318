// Stand-in for the JavaScript plug-in's inspection suppressor: the kind of element a suppression comment is put on for an
// element, the nearest suppression holder above it.
package com.intellij.lang.javascript.inspections;

import com.intellij.lang.javascript.psi.JSSuppressionHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

public final class JSInspectionSuppressor {
  private JSInspectionSuppressor() {}

  public static Class<? extends JSSuppressionHolder> getHolderClass(PsiElement element) {
    JSSuppressionHolder holder = PsiTreeUtil.getParentOfType(element, JSSuppressionHolder.class, false);
    return holder == null ? JSSuppressionHolder.class : holder.getClass();
  }
}
