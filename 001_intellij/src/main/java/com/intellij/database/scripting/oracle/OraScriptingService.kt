/*
 * Creates a fresh generator on each call for the given context and task. The alter generator pairs
 * the plain base creator with the Oracle dropper, so ALTER scripts create objects the base way but
 * drop them the Oracle way.
 */
package com.intellij.database.scripting.oracle

import com.intellij.database.scripting.AbstractScriptingService
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import org.jetbrains.dekaf.Oracle

/**
 * The Oracle scripts: its own drop and execute generators; creating and altering go through the
 * base generators.
 */
object OraScriptingService : AbstractScriptingService(Oracle.RDBMS) {
  /**
   * No Oracle creating rules are added; the base generator is used as is.
   */
  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask) = BaseCreatingGenerator(context, task)

  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask) = OraDropGenerator(context, task)

  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask): BaseAlterGenerator = object : BaseAlterGenerator(context, task) {
    override val creator = createCreatingGenerator(context, task)
    override val dropper = createDropGenerator(context, task)
  }

  /**
   * The only override of the execute generator among the services here.
   */
  override fun createExecuteGenerator(context: ScriptingContext, task: ScriptingTask) = OraExecuteGenerator(context, task)
}
