/*
 * Binds the HSQL RDBMS to factories that build a fresh creating, drop or alter generator for each
 * context and task.
 */
package com.intellij.database.scripting.hsql

import com.intellij.database.model.hsql.HsqlDB
import com.intellij.database.scripting.AbstractScriptingService
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

@Suppress("unused")
object HsqlScriptingService : AbstractScriptingService(HsqlDB.RDBMS) {
  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask): HsqlCreatingGenerator {
    return HsqlCreatingGenerator(context, task)
  }

  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask): HsqlDropGenerator {
    return HsqlDropGenerator(context, task)
  }

  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask): HsqlAlterGenerator {
    // The alter generator receives its own new creating and drop generators for the same context
    // and task, built through the overridable factories rather than shared with other calls.
    return HsqlAlterGenerator(context, task, createCreatingGenerator(context, task), createDropGenerator(context, task))
  }
}
