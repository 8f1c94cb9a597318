/*
 * Exposes the Sybase creating, drop and alter generators through one shared singleton registered
 * for the Sybase RDBMS.
 */
package com.intellij.database.scripting.sybase

import com.intellij.database.scripting.AbstractScriptingService
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import org.jetbrains.dekaf.Sybase

object SybaseScriptingService : AbstractScriptingService(Sybase.RDBMS) {

  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask)
    = SybaseCreatingGenerator(context, task)
  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask)
    = SybaseDropGenerator(context, task)
  /**
   * The alter generator gets its own new creating and drop generators, built from the same context
   * and task, rather than shared instances.
   */
  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask)
    = SybaseAlterGenerator(context, task, createCreatingGenerator(context, task), createDropGenerator(context, task))

}
