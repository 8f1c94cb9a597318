// Stand-in for the JavaScript plug-in's inspection base: its visitor made for one pass over a file.
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

public abstract class JSInspection extends LocalInspectionTool {
  protected boolean myOnTheFly;

  protected abstract PsiElementVisitor createVisitor(ProblemsHolder holder, LocalInspectionToolSession session);

  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly, LocalInspectionToolSession session) {
    myOnTheFly = isOnTheFly;
    return createVisitor(holder, session);
  }

  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return buildVisitor(holder, isOnTheFly, new LocalInspectionToolSession(holder.getFile()));
  }
}
