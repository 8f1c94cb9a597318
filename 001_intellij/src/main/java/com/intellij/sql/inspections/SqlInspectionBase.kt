/*
 * Lets subclasses supply only the annotation visitor. buildVisitor returns a visitor that, for a
 * whole file, takes its dialect, runs the subclass's visitor over the tree into a list, then
 * registers each collected descriptor with the holder.
 */
package com.intellij.sql.inspections

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.sql.dialects.SqlLanguageDialectEx

/** An inspection of SQL files: its visitor walks a file of a newer-generation dialect and reports what it finds. */
abstract class SqlInspectionBase : LocalInspectionTool() {
  abstract fun createAnnotationVisitor(dialect: SqlLanguageDialectEx, manager: InspectionManager, result: List<ProblemDescriptor>, onTheFly: Boolean): SqlAnnotationVisitor

  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor = object : PsiElementVisitor() {
    override fun visitFile(file: PsiFile) {
      // Files whose language is not a SqlLanguageDialectEx are skipped and get no problems.
      val dialect = file.language as? SqlLanguageDialectEx ?: return
      val result = ArrayList<ProblemDescriptor>()
      // The visitor appends to this mutable list through addDescriptor while visitAll walks the
      // tree depth first.
      createAnnotationVisitor(dialect, holder.manager, result, isOnTheFly).visitAll(file)
      // Registration waits for the whole walk, so problems reach the holder in the order found,
      // and none are registered if the walk throws.
      result.forEach(holder::registerProblem)
    }
  }
}
