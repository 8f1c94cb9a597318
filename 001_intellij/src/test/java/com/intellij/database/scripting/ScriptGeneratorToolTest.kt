/*
 * Opens a project, shows the SQL Generator tool window twice for the same Postgres table, and
 * reads the script text of its selected content.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DataType
import com.intellij.database.model.postgres.*
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.wm.ToolWindowManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class ScriptGeneratorToolTest {
  @Test
  fun sqlGeneratorWindowShowsTheScriptOfTheChosenElementsWithDelimiters(@TempDir dir: Path) {
    val project = PluginRegistry.projectManager.open(dir)
    val model = PostgresModModel()
    val schema = PostgresModSchema("public", PostgresModDatabase("db", model.root))
    val table = PostgresModTable("notes", schema)
    PostgresModTableColumn("id", table, DataType("integer")).isNotNull = true
    PostgresModIndex("notes_id", table, listOf("id"), true)

    ScriptGeneratorTool.show(project, model, listOf(table))
    // After the second show the selected content holds the script once, with each statement ending
    // in a semicolon and a line break.
    ScriptGeneratorTool.show(project, model, listOf(table))

    val content = ToolWindowManager.getInstance(project).getToolWindow("SQL Generator")!!.contentManager.getSelectedContent()!!
    // The index name stays bare while its table is qualified as public.notes.
    assertEquals("create table public.notes (\n  id integer not null\n);\ncreate unique index notes_id on public.notes (id);\n",
                 content.getUserData(ScriptGeneratorUI.contextKey)!!.viewer.text)
  }
}
