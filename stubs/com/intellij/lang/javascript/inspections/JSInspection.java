// Stand-in for the JavaScript plug-in's inspection base: its visitor made for one pass over a file.
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

public abstract class JSInspection extends LocalInspectionTool {
  protected boolean myOnTheFly;

  /** An inspection's short name: its class's name without the word Inspection. */
  public static String calcShortNameFromClass(Class<? extends JSInspection> inspectionClass) {
    String name = inspectionClass.getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }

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
