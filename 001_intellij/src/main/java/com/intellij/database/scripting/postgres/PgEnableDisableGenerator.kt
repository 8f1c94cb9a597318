/*
 * Fills the base generator's two hooks, and both write through coding. A constraint gets only an
 * error comment, while a trigger gets an ALTER TABLE statement on its table that uses the base's
 * action word.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.scripting.BaseEnableDisableGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/** PostgreSQL turns triggers on and off on their table; its constraints cannot be. */
class PgEnableDisableGenerator(context: ScriptingContext, task: ScriptingTask) : BaseEnableDisableGenerator(context, task) {
  override fun generateEnableDisableForConstraint(constraint: BasicConstraint) {
    // Nothing is thrown; the script just carries this comment in place of a statement.
    coding { builder.appendErrorComment("PostgreSQL cannot $actionWord constraint ${constraint.name}") }
  }

  override fun generateEnableDisableForTrigger(trigger: BasicTrigger) {
    coding {
      alterTable(trigger.likeTable)
      // E.g. action word disable and trigger audit_t give roughly "... disable trigger audit_t",
      // with the name scripted by naming.
      builder.phrase(" $actionWord trigger", naming.nameToScript(trigger.name))
    }
  }
}
