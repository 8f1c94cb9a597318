/*
 * Binds the SQL Server RDBMS to generator factories for creating, drop, alter and enable/disable
 * scripts, and inherits the T-SQL statement delimiter settings. It also widens the caps key so
 * computed columns are kept apart from ordinary ones.
 */
package com.intellij.database.scripting.mssql

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.mssql.MsTableColumn
import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import org.jetbrains.dekaf.Mssql

@Suppress("unused")
object MsScriptingService : TsqlScriptingService(Mssql.RDBMS) {
  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask): MsCreatingGenerator {
    return MsCreatingGenerator(context, task)
  }

  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask): MsDropGenerator {
    return MsDropGenerator(context, task)
  }

  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask): MsAlterGenerator {
    return MsAlterGenerator(context, task, createCreatingGenerator(context, task), createDropGenerator(context, task))
  }

  override fun createEnableDisableGenerator(context: ScriptingContext, task: ScriptingTask): AbstractCodeGenerator {
    return MsEnableDisableGenerator(context, task)
  }

  /**
   * Computed columns get the base key wrapped in a pair with true, so their key differs from the
   * bare base key an ordinary column with the same base key gets.
   */
  override fun createCapsKey(element: BasicElement): Any {
    if (element is MsTableColumn && element.isComputed) {
      return Pair(super.createCapsKey(element), true)
    }
    return super.createCapsKey(element)
  }
}
