/*
 * Asks the registered SqlHighlightUsagesFactory for a handler at a place in an INSERT, then
 * computes its usages and maps them back to text. at finds the innermost element whose range holds
 * an offset, start inclusive and end exclusive, and falls back to the element itself. A null
 * handler means the place offers no highlighting.
 */
package com.intellij.sql

import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerFactoryBase
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Plays the host: asks the registered factory for the handler of the element at a place, then for its usages. */
class SqlHighlightUsagesFactoryTest {
  @TempDir
  lateinit var dir: Path

  private fun PsiElement.at(offset: Int): PsiElement =
    children.firstOrNull { offset >= it.textRange.startOffset && offset < it.textRange.endOffset }?.at(offset) ?: this

  @Test
  fun `a value of an INSERT highlights its column and the column's values, a column its values`() {
    val project = PluginRegistry.projectManager.open(dir)
    val text = "insert into t (a, b) values (1, 'x'), (2, f(3));"
    val file = SqlPsiElementFactory.createFileFromText(text, PostgresqlDialect.INSTANCE, project) as PsiFile
    val editor = EditorFactory.getInstance().createEditor(EditorFactory.getInstance().createDocument(text), project)
    val factory = ExtensionPointName<HighlightUsagesHandlerFactoryBase>("com.intellij.highlightUsagesHandlerFactory").extensionList
      .filterIsInstance<SqlHighlightUsagesFactory>().single()

    fun usagesAt(place: String): List<String>? {
      val handler = factory.createHighlightUsagesHandler(editor, file, file.at(text.indexOf(place))) ?: return null
      @Suppress("UNCHECKED_CAST")
      (handler as com.intellij.codeInsight.highlighting.HighlightUsagesHandlerBase<PsiElement>).computeUsages(handler.getTargets())
      return handler.readUsages.map { text.substring(it.startOffset, it.endOffset) }
    }

    // 'x' is b's value in the first row, so it highlights the column b and b's values 'x' and
    // f(3).
    assertEquals(listOf("b", "'x'", "f(3)"), usagesAt("'x'"))
    // The first a, is the column in the list, and its values are 1 and 2.
    assertEquals(listOf("1", "2"), usagesAt("a,"))
    // 3 is an argument of f, not a value of the INSERT, so no handler is made and usagesAt returns
    // null.
    assertNull(usagesAt("3)"))
  }
}
