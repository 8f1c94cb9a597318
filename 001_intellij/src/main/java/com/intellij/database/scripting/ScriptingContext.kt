/*
 * Holds the state for generating one script: the task, its options, the current database and
 * schema names read from the task at construction, and the list of statements built so far.
 */
package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicModel
import org.jetbrains.dekaf.Rdbms

open class ScriptingContext(val task: ScriptingTask) {
  var currentDatabaseName: String? = null
  var currentSchemaName: String? = null
  var options: ScriptingOptions
  val script: MutableList<CompositeText> = ArrayList<CompositeText>()

  /** The script and the current schema's name, asked by calls (callers ask them in both forms). */
  @JvmName("scriptStatements")
  fun getScript(): MutableList<CompositeText> = script

  @JvmName("currentSchemaNameNow")
  fun getCurrentSchemaName(): String? = currentSchemaName

  init {
    currentDatabaseName = getAnyCurrentDatabase(task)?.realName
    currentSchemaName = getAnyCurrentSchema(task)?.realName
    this.options = task.options
  }

  /**
   * Resolved from the task on each access; the !! throws NullPointerException if the task yields
   * no model.
   */
  val model: BasicModel
    get() = getAnyModel(this.task)!!

  val rdbms: Rdbms
    get() = getRdbms(task)
}
