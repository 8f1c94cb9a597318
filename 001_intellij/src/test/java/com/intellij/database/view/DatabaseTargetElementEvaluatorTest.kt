/*
 * Finds the registered DatabaseTargetElementEvaluator and checks which offsets of a SQL text it
 * counts as part of an identifier. It then stores a source file for a table in the database source
 * file system. Last, it checks the table's declaration target and the offset its descriptor opens
 * at.
 */
package com.intellij.database.view

import com.intellij.codeInsight.TargetElementEvaluatorEx
import com.intellij.codeInsight.TargetElementEvaluatorEx2
import com.intellij.database.dataSource.srcStorage.DbSrcFileSystem
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbElement
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PsiFile
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import com.intellij.util.containers.JBIterable
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Go to declaration in SQL, as the platform asks the registered evaluator: the words it takes, and where a database object's source opens. */
class DatabaseTargetElementEvaluatorTest {
  @TempDir
  lateinit var dir: Path

  /** A data source's object, as its model gives it to the editor. */
  private class Element(private val name: String, private val kind: ObjectKind, private val owner: Element?, private val project: Project) :
    DbElement, UserDataHolder by UserDataHolderBase() {
    override fun getProject(): Project = project
    override fun getName(): String = name
    override fun getKind(): ObjectKind = kind
    override fun getDasParent(): DasObject? = owner
    override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> = JBIterable.empty()
  }

  @Test
  fun `names and asterisks are words to go from, and a table's target is its source at its name`() {
    val project = PluginRegistry.projectManager.open(dir)
    val evaluator = PluginRegistry.extensions<Any>("com.intellij.targetElementEvaluator").filterIsInstance<DatabaseTargetElementEvaluator>().single()
    val text = "select a, t.* from t"
    val file = SqlPsiElementFactory.createFileFromText(text, PostgresqlDialect.INSTANCE, project) as PsiFile
    // In select a, t.* from t the a is at offset 7 and the asterisk at 12, and both count; offset
    // 0 is the s of the keyword select, which does not.
    assertTrue((evaluator as TargetElementEvaluatorEx).isIdentifierPart(file, text, text.indexOf('a')))
    assertTrue(evaluator.isIdentifierPart(file, text, text.indexOf('*')))
    assertFalse(evaluator.isIdentifierPart(file, text, 0))

    // The parent chain runs from the table to schema public to data source ds.
    val dataSource = Element("ds", ObjectKind.ROOT, null, project)
    val table = Element("T", ObjectKind.TABLE, Element("public", ObjectKind.SCHEMA, dataSource, project), project)
    val source = "-- the table\ncreate table t (a int)"
    // The path is built from the project, the data source name ds and the table.
    DbSrcFileSystem.getInstance().createFile(DbSrcFileSystem.getPath(project, "ds", table), source)
    // A database element is its own declaration target.
    assertSame(table, (evaluator as TargetElementEvaluatorEx2).getGotoDeclarationTarget(table, null))
    // The offset is 26, the t after create table on the second line, past the t of the comment's
    // word the, even though the element is named T.
    assertEquals(source.indexOf("t ("), DatabaseTargetElementEvaluator.getDescriptor(table)!!.offset)
  }
}
