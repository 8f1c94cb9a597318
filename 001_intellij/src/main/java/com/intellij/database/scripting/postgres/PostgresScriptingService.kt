/*
 * Postgres entry point of the scripting service, where each factory method builds a new Postgres
 * generator for the given context and task. The enable-disable and execute factories return theirs
 * typed only as the general base types.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.BaseEnableDisableGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

import org.jetbrains.dekaf.Postgres

object PostgresScriptingService: PostgresBaseScriptingService(Postgres.RDBMS) {
  override fun createEnableDisableGenerator(context: ScriptingContext, task: ScriptingTask): BaseEnableDisableGenerator {
    return PgEnableDisableGenerator(context, task)
  }

  override fun createExecuteGenerator(context: ScriptingContext, task: ScriptingTask): AbstractCodeGenerator {
    return PostgresBaseExecuteGenerator(context, task)
  }

  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask): PostgresCreatingGenerator {
    return PostgresCreatingGenerator(context, task)
  }

  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask): PostgresDropGenerator {
    return PostgresDropGenerator(context, task)
  }

  /**
   * The alter generator gets its own newly made creating and drop generators for the same context
   * and task, so it shares no instance with generators from other calls.
   */
  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask): PostgresAlterGenerator {
    return PostgresAlterGenerator(context, task, createCreatingGenerator(context, task), createDropGenerator(context, task))
  }

}
