/*
 * Runs SQL editor handlers registered through extension points over PostgreSQL text. Each runs in
 * an editor opened on the file's document, in a project on a temporary directory. hints plays the
 * declarative inlay host: it picks the provider of one class, visits every descendant with its
 * collector, and turns each inline presentation into offset:text. The tests then check asterisk
 * highlighting, column name hints and join cardinality hints.
 */
package com.intellij.sql

import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerBase
import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerFactoryBase
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.codeInsight.hints.declarative.InlayPosition
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.descendants
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import com.intellij.sql.inlays.SqlColumnNamesInlayHintsProvider
import com.intellij.sql.inlays.SqlJoinCardinalityInlayHintsProvider
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Plays the host of the editor: parses PostgreSQL text and asks the handlers the descriptors register, as the editor does. */
class SqlEditorHandlersTest {
  @TempDir
  lateinit var dir: Path

  private fun open(text: String): Pair<PsiFile, Editor> {
    val project = PluginRegistry.projectManager.open(dir)
    val file = SqlPsiElementFactory.createFileFromText(text, PostgresqlDialect.INSTANCE, project) as PsiFile
    // The editor is opened on the document of the parsed file, so caret offsets and PSI offsets
    // agree.
    return file to EditorFactory.getInstance().createEditor(PsiDocumentManager.getInstance(project).getDocument(file), project)
  }

  /** The hints of the registered provider of [providerClass], as "offset:text", every option on. */
  private fun hints(text: String, providerClass: Class<*>): List<String> {
    val (file, editor) = open(text)
    val provider = ExtensionPointName<InlayHintsProvider>("com.intellij.codeInsight.declarativeInlayProvider").extensionList.single { providerClass.isInstance(it) }
    // Cast so the test can feed the collector one element at a time through collectFromElement.
    val collector = provider.createCollector(file, editor) as SharedBypassCollector
    val result = ArrayList<String>()
    val sink = object : InlayTreeSink {
      // Runs every option's block at once, so hints behind any option are collected.
      override fun whenOptionEnabled(optionId: String, block: () -> Unit) = block()
      override fun addPresentation(position: InlayPosition, hasBackground: Boolean, builder: PresentationTreeBuilder.() -> Unit) {
        val texts = ArrayList<String>()
        // Only text() is recorded, and the texts of one presentation are joined with no separator.
        object : PresentationTreeBuilder {
          override fun text(text: String) { texts += text }
        }.builder()
        // Every position here is expected to be inline; any other kind of position would fail the
        // cast.
        result += "${(position as InlineInlayPosition).offset}:${texts.joinToString("")}"
      }
    }
    // Every descendant of the file is visited, in the order descendants yields them, which decides
    // the order of the result.
    file.descendants().forEach { collector.collectFromElement(it, sink) }
    return result
  }

  @Test
  fun `an asterisk highlights the tables it takes the columns of`() {
    val text = "select * from t1 a, t2; select a.* from t1 a, t2 b"
    val (file, editor) = open(text)
    val factory = ExtensionPointName<HighlightUsagesHandlerFactoryBase>("com.intellij.highlightUsagesHandlerFactory").extensionList
      .filterIsInstance<SqlHighlightAsteriskFactory>().single()
    fun usagesAt(offset: Int): List<String> {
      // The caret offset is the only input that differs between calls, so it picks the asterisk
      // whose tables are highlighted.
      editor.caretModel.moveToOffset(offset)
      @Suppress("UNCHECKED_CAST")
      val handler = factory.createHighlightUsagesHandler(editor, file, file) as HighlightUsagesHandlerBase<PsiElement>
      handler.computeUsages(handler.getTargets())
      // Each usage range is mapped back to the text it covers.
      return handler.readUsages.map { text.substring(it.startOffset, it.endOffset) }
    }
    // The unqualified * takes columns from both t1 a and t2.
    assertEquals(listOf("t1 a", "t2"), usagesAt(text.indexOf('*')))
    // a.* takes only the columns of the table aliased a.
    assertEquals(listOf("t1 a"), usagesAt(text.lastIndexOf('*')))
  }

  @Test
  fun `column names show at the values of an INSERT, the columns of a later query of a UNION and the arguments of a call`() {
    val text = "create function f(x int, y int) returns int as 'select 1' language sql;\n" +
               "insert into t (a, b) values (1, f(2, 3)), (4, 5);\n" +
               "select a, b from t union select c + 1, d"
    // Values take the INSERT column names a and b. The call's arguments take the parameter names x
    // and y of f, and the later UNION query takes the first query's column names.
    assertEquals(listOf("1:a", "f(2:b", "2:x", "3:y", "4:a", "5:b", "c + 1:a", "d:b"),
                 hints(text, SqlColumnNamesInlayHintsProvider::class.java).map { hint ->
                   val offset = hint.substringBefore(':').toInt()
                   // Each hint is rewritten as the text at its offset up to the next comma,
                   // closing parenthesis or newline. So the hint at f(2, 3) reads f(2:b, and the
                   // one at c + 1 reads c + 1:a.
                   val value = text.substring(offset).takeWhile { it != ',' && it != ')' && it != '\n' }.trim()
                   "$value:${hint.substringAfter(':')}"
                 })
  }

  @Test
  fun `a join shows how many rows of each side meet a row of the other, from the keys of the tables`() {
    val text = "create table dept (id int primary key, name text, constraint u unique (name));\n" +
               "create table emp (id int primary key, dept_id int);\n" +
               "select * from emp e left join dept d on e.dept_id = d.id join dept d2 on d2.name = e.id and d2.id = e.id"
    // A hint with the text N<->1: goes at the start of each ON condition, from the keys that the
    // CREATE TABLE statements declare. The second join's hint is expected first.
    assertEquals(listOf("${text.indexOf("d2.name")}:N<->1:", "${text.indexOf("e.dept_id")}:N<->1:"),
                 hints(text, SqlJoinCardinalityInlayHintsProvider::class.java))
  }
}
