/*
 * Entry point for SQLite scripting, tied to Sqlite.RDBMS, that builds the create, drop and alter
 * generators for a context and task.
 */
package com.intellij.database.scripting.sqlite

import com.intellij.database.scripting.AbstractScriptingService
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import org.jetbrains.dekaf.Sqlite

object SqliteScriptingService : AbstractScriptingService(Sqlite.RDBMS) {
  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask) = SqliteCreatingGenerator(context, task)
  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask) = SqliteDropGenerator(context, task)
  /**
   * The alter generator gets its own new create and drop generators, built with the same context
   * and task.
   */
  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask) =
    SqliteAlterGenerator(context, task, createCreatingGenerator(context, task), createDropGenerator(context, task))
}
