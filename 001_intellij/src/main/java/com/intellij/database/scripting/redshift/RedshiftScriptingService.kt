/*
 * Redshift entry point built on the Postgres base service for the Redshift RDBMS. It makes the
 * creating, drop and alter generators for a given context and task.
 */
package com.intellij.database.scripting.redshift

import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.postgres.PostgresBaseAlterGenerator
import com.intellij.database.scripting.postgres.PostgresBaseScriptingService
import org.jetbrains.dekaf.Redshift

object RedshiftScriptingService : PostgresBaseScriptingService(Redshift.RDBMS) {
  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask): RedshiftCreatingGenerator {
    return RedshiftCreatingGenerator(context, task)
  }

  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask): RedshiftDropGenerator {
    return RedshiftDropGenerator(context, task)
  }

  /**
   * Through the factory methods above, the alter generator gets a new creating generator and a new
   * drop generator built from the same context and task. It holds them as its creator and dropper.
   */
  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask): PostgresBaseAlterGenerator {
    return RedshiftAlterGenerator(context, task,
                                  createCreatingGenerator(context, task),
                                  createDropGenerator(context, task)
    )
  }
}
