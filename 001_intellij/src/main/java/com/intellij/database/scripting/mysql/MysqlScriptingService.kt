/*
 * Supplies the shared scripting service, set up for Mysql.RDBMS, with MySQL-specific creating,
 * drop and alter generators. Each factory call builds a new generator for the given context and
 * task.
 */
package com.intellij.database.scripting.mysql

import com.intellij.database.scripting.AbstractScriptingService
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import org.jetbrains.dekaf.Mysql

/**
 * 建立于[AbstractScriptingService]之上，用来提供MySQL专用的创建、撤销、变更语句生成器
 */
object MysqlScriptingService : AbstractScriptingService(Mysql.RDBMS) {
  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask): MysqlCreatingGenerator {
    return MysqlCreatingGenerator(context, task)
  }

  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask): MysqlDropGenerator {
    return MysqlDropGenerator(context, task)
  }

  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask): MysqlAlterGenerator {
    // The alter generator gets a new creating generator and a new drop generator, built from the
    // same context and task.
    return MysqlAlterGenerator(context, task, createCreatingGenerator(context, task), createDropGenerator(context, task))
  }
}
