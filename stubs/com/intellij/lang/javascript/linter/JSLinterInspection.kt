// Stand-in for the JavaScript plug-in's linter inspections (ESLint, JSHint, ...): an inspection whose problems come from the
// linter's external annotator, so its own visitor visits nothing.
package com.intellij.lang.javascript.linter

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElementVisitor

abstract class JSLinterInspection : LocalInspectionTool() {
  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = object : PsiElementVisitor() {}
}
