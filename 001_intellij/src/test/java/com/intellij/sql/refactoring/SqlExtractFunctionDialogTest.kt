/*
 * Shows the Extract Routine dialog for a PostgreSQL file that already defines a function f, then
 * drives its text fields and OK action directly. The callback passed to the dialog records each
 * extracted name, so the list stays empty for as long as OK is refused.
 */
package com.intellij.sql.refactoring

import com.intellij.idea.PluginRegistry
import com.intellij.psi.PsiFile
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import com.intellij.sql.refactoring.extractFunction.SqlExtractFunctionCodeInfo
import com.intellij.sql.refactoring.extractFunction.SqlExtractFunctionDialog
import com.intellij.sql.refactoring.extractFunction.SqlExtractFunctionHelper
import com.intellij.sql.refactoring.extractFunction.SqlExtractFunctionInfo
import com.intellij.sql.refactoring.extractFunction.SqlExtractableParameterInfo
import com.intellij.ui.EditorTextField
import java.awt.Container
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The Extract Routine dialog without a display: its signature preview follows the name, OK refactors unless the name is taken. */
class SqlExtractFunctionDialogTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Collects editor text fields depth-first in component order. The test relies on the name field
   * coming before the signature preview.
   */
  private fun fields(container: Container): List<EditorTextField> =
    container.components.flatMap { if (it is EditorTextField) listOf(it) else if (it is Container) fields(it) else emptyList() }

  @Test
  fun `the preview shows the signature of the name typed, and OK extracts unless a routine of that name exists`() {
    val project = PluginRegistry.projectManager.open(dir)
    val file = SqlPsiElementFactory.createFileFromText("create function f() returns int as 'select 1' language sql", PostgresqlDialect.INSTANCE, project) as PsiFile
    // One int parameter x and an int result, which is why the preview shows (x int) and returns
    // int.
    val code = SqlExtractFunctionCodeInfo(project, PostgresqlDialect.INSTANCE, file, "select x + 1", listOf(SqlExtractableParameterInfo("x", "int", "a")), "int")
    val extracted = ArrayList<String>()
    val dialog = SqlExtractFunctionDialog(SqlExtractFunctionInfo(code, "f", code.parameterInfos), SqlExtractFunctionHelper()) { extracted += it.name }
    dialog.show()
    // Destructuring needs at least two fields. Only the first two are used: the name, then the
    // preview.
    val (name, signature) = fields(dialog.contentPanel)
    assertEquals("create function f(x int)\nreturns int", signature.text)

    // The name f clashes with the function already in the file, so OK never reaches the callback.
    dialog.okAction.actionPerformed(null)
    assertEquals(emptyList<String>(), extracted)

    // Editing the name refreshes the preview at once, before OK is pressed.
    name.setText("g")
    assertEquals("create function g(x int)\nreturns int", signature.text)
    dialog.okAction.actionPerformed(null)
    assertEquals(listOf("g"), extracted)
  }
}
