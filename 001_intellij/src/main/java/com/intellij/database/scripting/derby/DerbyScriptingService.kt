/*
 * Derby entry point for script generation, bound to Derby.RDBMS. It creates the create and drop
 * generators directly, and builds the alter generator on top of a new pair of them.
 */
package com.intellij.database.scripting.derby

import com.intellij.database.model.derby.Derby
import com.intellij.database.scripting.AbstractScriptingService
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

object DerbyScriptingService : AbstractScriptingService(Derby.RDBMS) {
  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask) = DerbyCreatingGenerator(context, task)

  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask) = DerbyDropGenerator(context, task)

  /**
   * Each call makes a new create generator and drop generator from the same context and task and
   * passes both to the alter generator.
   */
  public override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask): DerbyAlterGenerator {
    return DerbyAlterGenerator(context, task, createCreatingGenerator(context, task), createDropGenerator(context, task))
  }
}
