/*
 * Writes a four-statement PostgreSQL script to disk, builds the facade's script model for it, and
 * checks each statement's type, text and start offset.
 */
package com.intellij.sql.psi

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.sql.dialects.postgresql.PostgresqlDialect
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A script's statements as the dialect's parser finds them, each under its dialect-independent type. */
class SqlPsiFacadeTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `a PostgreSQL script is split by its parser`() {
    val project = PluginRegistry.projectManager.open(dir)
    // The second statement has a semicolon inside a string literal and is followed by a line
    // comment, so splitting on ';' alone would give a wrong count.
    val path = Files.writeString(dir.resolve("a.sql"), "create table t(a int);\ninsert into t values (';'); -- x\nupdate t set a = 2;\nselect 1;\n")
    val file = LocalFileSystem.getInstance().findFileByPath(path.toString())!!
    val statements = SqlPsiFacade.getInstance(project).createScriptModel(file, PostgresqlDialect.INSTANCE).statements().toList()
    assertEquals(listOf("SQL_CREATE_TABLE_STATEMENT", "SQL_INSERT_STATEMENT", "SQL_UPDATE_STATEMENT", "SQL_SELECT_STATEMENT"),
                 statements.map { it.type().toString() })
    // The statement text stops before its terminating semicolon and leaves out the trailing
    // comment.
    assertEquals("insert into t values (';')", statements[1].text())
    // 23 is the length of the first line, 22 characters plus its newline, so the insert starts at
    // the beginning of the second line.
    assertEquals(23, statements[1].range().startOffset)
  }
}
