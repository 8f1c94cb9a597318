/*
 * Scripting service for Db2.RDBMS that builds the create, drop and alter generators for a given
 * context and task. Each alter generator gets a creating generator and a drop generator built from
 * that same context and task.
 */
package com.intellij.database.scripting.db2

import com.intellij.database.model.db2.Db2
import com.intellij.database.scripting.AbstractScriptingService
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

object Db2ScriptingService : AbstractScriptingService(Db2.RDBMS) {
  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask): Db2CreatingGenerator {
    return Db2CreatingGenerator(context, task)
  }

  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask): Db2DropGenerator {
    return Db2DropGenerator(context, task)
  }

  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask): Db2AlterGenerator {
    return Db2AlterGenerator(context, task, createCreatingGenerator(context, task), createDropGenerator(context, task))
  }
}
