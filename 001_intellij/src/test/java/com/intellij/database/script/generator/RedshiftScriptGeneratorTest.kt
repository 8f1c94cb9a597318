/*
 * Checks two Redshift scripts produced through ScriptGenerators.forDbms(Dbms.REDSHIFT). The first
 * is a create script for a database built from a datashare. The second is an alter script for one
 * column whose type, encoding and default all change. Each task is made with a task builder,
 * turned into a task by build(), and given to makeScript without a project; only the script text
 * is compared.
 */
package com.intellij.database.script.generator

import com.intellij.database.Dbms
import com.intellij.database.model.DataType
import com.intellij.database.model.delta.ElementDelta
import com.intellij.database.model.redshift.RedshiftModModel
import com.intellij.database.model.redshift.RedshiftModSchema
import com.intellij.database.model.redshift.RedshiftModSharedDatabase
import com.intellij.database.model.redshift.RedshiftModTable
import com.intellij.database.model.redshift.RedshiftModTableColumn
import com.intellij.idea.PluginRegistry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The current generator's Redshift producers, picked by the helper registered for Redshift. */
class RedshiftScriptGeneratorTest {
  /**
   * Builds table t in schema public under the given model's root, with one column c of the given
   * type, encoding and default expression. A null encoding or default is assigned as it is.
   */
  private fun column(model: RedshiftModModel, type: String, encoding: String?, default: String?): RedshiftModTableColumn {
    val table = RedshiftModTable("t", RedshiftModSchema("public", model.root))
    return RedshiftModTableColumn("c", table, DataType(type)).apply { this.encoding = encoding; defaultExpression = default }
  }

  @Test
  fun `a database from a datashare is created from it, and a column alters its encoding but not its type or default`() {
    // PluginRegistry.application is read and its value discarded, so only the effect of reading it
    // matters here.
    PluginRegistry.application
    val model = RedshiftModModel()
    val shared = RedshiftModSharedDatabase("sales", model.root).apply {
      datashareName = "salesshare"
      datashareAccount = "123456789012"
      datashareNamespace = "a1b2"
    }
    val create = ScriptingSingleModelTaskBuilder(model, ScriptCategory.CREATE).apply { elements += shared }
    // The datashare name is written bare, while the account and the namespace are each
    // single-quoted.
    assertEquals("create database sales from datashare salesshare of account '123456789012' namespace 'a1b2';\n",
                 ScriptGenerators.forDbms(Dbms.REDSHIFT).makeScript(null, create.build()).scriptText)

    // Source and target are separate models, so the before and after columns sit in different
    // tables of the same name. They are tied together only by the delta below.
    val (source, target) = RedshiftModModel() to RedshiftModModel()
    val before = column(source, "int", null, null)
    val after = column(target, "bigint", "zstd", "0")
    val alter = ScriptingAlterTaskBuilder(source, target).apply { correspondence += ElementDelta.create(before, after) }
    val script = ScriptGenerators.forDbms(Dbms.REDSHIFT).makeScript(null, alter.build()).scriptText
    // The three changes are int to bigint, default null to 0, and encoding null to zstd. Only the
    // encoding becomes a statement. The other two are written first, as comments saying they
    // cannot be altered.
    assertEquals("""
      -- Amazon Redshift cannot alter the StoredType of column c;
      -- Amazon Redshift cannot alter the DefaultExpression of column c;
      alter table public.t alter column c encode zstd;
      """.trimIndent() + "\n", script)
  }
}
