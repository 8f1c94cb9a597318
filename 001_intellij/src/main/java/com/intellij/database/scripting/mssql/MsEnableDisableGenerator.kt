/*
 * Emits SQL Server alter-table statements that enable or disable constraints and triggers, and
 * returns no operation for keys. Each generate method skips the element when it has no table, and
 * otherwise writes a single phrase inside coding.
 */
package com.intellij.database.scripting.mssql

import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.scripting.BaseEnableDisableGenerator
import com.intellij.database.scripting.Operation
import com.intellij.database.scripting.ScriptCategory
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class MsEnableDisableGenerator(context: ScriptingContext, task: ScriptingTask) : BaseEnableDisableGenerator(context, task) {
  override fun makeEnableDisableKey(element: BasicKey, root: Operation): Operation? {
    return null
  }

  override fun generateEnableDisableForConstraint(constraint: BasicConstraint) {
    // Only the two constraint categories map to a word, check or nocheck; for any other category
    // nothing is written.
    val constraintActionWord = when (category) {
      ScriptCategory.ENABLE_CONSTRAINTS -> "check"
      ScriptCategory.DISABLE_CONSTRAINTS -> "nocheck"
      else -> return
    }
    // A constraint with no table is skipped; the table name is scoped to the current script.
    val tableName = currentScopeName(constraint.likeTable ?: return)
    val constraintName = naming.nameToScript(constraint.name)
    coding {
      builder.phrase("alter table", tableName, constraintActionWord, "constraint", constraintName)
    }
  }

  override fun generateEnableDisableForTrigger(trigger: BasicTrigger) {
    val triggerName = currentScopeName(trigger)
    val tableName = currentScopeName(trigger.likeTable ?: return) ?: return
    coding {
      builder.phrase(actionWord, "trigger ", triggerName, "on", tableName)
    }
  }
}
