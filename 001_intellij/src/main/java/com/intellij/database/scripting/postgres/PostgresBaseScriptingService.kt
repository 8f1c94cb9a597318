/*
 * Base scripting service for Postgres-family dialects. Subclasses must supply the creating
 * generator. Dropping uses the Postgres drop generator. Altering builds fresh creating and drop
 * generators for the same context and task and passes both to the alter generator.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.scripting.AbstractScriptingService
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import org.jetbrains.dekaf.Rdbms

abstract class PostgresBaseScriptingService(rdbms: Rdbms) : AbstractScriptingService(rdbms) {
  abstract override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask): PostgresBaseCreatingGenerator

  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask) =
    PostgresBaseDropGenerator(context, task)

  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask) =
    PostgresBaseAlterGenerator(context, task, createCreatingGenerator(context, task), createDropGenerator(context, task))
}
