// Stand-in for the HTTP client's quick fix of unreplaced placeholders (absent from the first commit, as is the editor
// that applies it): offered under its name; applying it changes nothing here.
package com.intellij.httpClient.http.request.codeInsight

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project

class ReplacePlaceholderFix : LocalQuickFix {
  override fun getFamilyName(): String = "Replace placeholder"
  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {}
}
