/*
 * Runs one registered local inspection at a time over PostgreSQL text parsed in a project on a
 * temporary directory. The inspect overload that takes text parses it first; the one that takes a
 * file runs on it as it is, so a test can inspect again after a fix has changed the file. Tests
 * compare problem descriptions and, for comparisons with NULL, the document after fixes.
 */
package com.intellij.sql.inspections

import com.intellij.codeInspection.InspectionEngine
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.idea.PluginRegistry
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Runs the SQL inspections the descriptors register over parsed PostgreSQL, as the daemon does. */
class SqlInspectionsTest {
  @TempDir
  lateinit var dir: Path

  private fun inspect(text: String, toolClass: Class<*>): Pair<PsiFile, List<ProblemDescriptor>> {
    val project = PluginRegistry.projectManager.open(dir)
    val file = SqlPsiElementFactory.createFileFromText(text, PostgresqlDialect.INSTANCE, project) as PsiFile
    return file to inspect(file, toolClass)
  }

  private fun inspect(file: PsiFile, toolClass: Class<*>): List<ProblemDescriptor> =
    InspectionEngine.inspect(PluginRegistry.extensions<LocalInspectionTool>("com.intellij.localInspection").single { toolClass.isInstance(it) }, file)

  @Test
  fun `a LIMIT of a query that EXISTS asks is redundant unless it is 0`() {
    // LIMIT 0 changes what EXISTS answers, so only limit 1 is reported.
    val (_, problems) = inspect("select 1 where exists (select 1 from t limit 1) and not exists (select 1 from t limit 0)",
                                SqlRedundantLimitInspection::class.java)
    assertEquals(listOf("limit 1: LIMIT is redundant: EXISTS only asks whether the query gives a row"),
                 problems.map { "${it.psiElement.text}: ${it.descriptionTemplate}" })
  }

  @Test
  fun `conditions that the literals decide and comparisons with NULL are reported, the latter with fixes to IS NULL and IS NOT NULL`() {
    val (file, problems) = inspect("select * from t where 1 = 1 and a = null and b <> null or 2 > 3", SqlConstantExpressionInspection::class.java)
    // The two constant conditions come before the NULL comparisons, even though 2 > 3 is last in
    // the text.
    assertEquals(listOf("Condition '1 = 1' is always true", "Condition '2 > 3' is always false",
                        "Comparison with NULL is never true; 'IS NULL' is probably meant",
                        "Comparison with NULL is never true; 'IS NOT NULL' is probably meant"),
                 problems.map { it.descriptionTemplate })
    // problems[2] is a = null, and its only fix rewrites it to IS NULL.
    problems[2].let { it.fixes.single().applyFix(file.project, it) }
    // the second fix reads the file as the first left it
    inspect(file, SqlConstantExpressionInspection::class.java).single { it.descriptionTemplate.startsWith("Comparison") }.let { it.fixes.single().applyFix(file.project, it) }
    // The constant conditions are left as they were; only the comparisons with NULL have changed.
    assertEquals("select * from t where 1 = 1 and a IS NULL and b IS NOT NULL or 2 > 3", PsiDocumentManager.getInstance(file.project).getDocument(file).text)
  }
}
