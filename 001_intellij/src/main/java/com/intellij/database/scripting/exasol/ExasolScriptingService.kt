/*
 * Creates a fresh generator on each call for the given context and task. The alter generator
 * builds its own creator and dropper from that same context and task.
 */
package com.intellij.database.scripting.exasol

import com.intellij.database.scripting.AbstractScriptingService
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import org.jetbrains.dekaf.Exasol

/** The Exasol scripts: its own creating and drop generators; altering goes through the base generator. */
object ExasolScriptingService : AbstractScriptingService(Exasol.RDBMS) {
  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask): BaseCreatingGenerator = ExasolCreatingGenerator(context, task)

  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask) = ExasolDropGenerator(context, task)

  /**
   * Anonymous subclass, so the Exasol creator and dropper replace the base ones and each alter
   * generator gets its own pair.
   */
  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask): BaseAlterGenerator = object : BaseAlterGenerator(context, task) {
    // These call the service's own factories, so ALTER scripts create and drop objects the way the
    // separate Exasol generators do.
    override val creator = createCreatingGenerator(context, task)
    override val dropper = createDropGenerator(context, task)
  }
}
