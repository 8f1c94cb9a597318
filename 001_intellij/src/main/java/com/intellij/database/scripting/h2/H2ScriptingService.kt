/*
 * Serves as the single H2 entry point for script generation, bound to the H2db.RDBMS dialect. Each
 * factory call returns a new generator for the given context and task.
 */
package com.intellij.database.scripting.h2

import com.intellij.database.scripting.AbstractScriptingService
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import org.jetbrains.dekaf.H2db

/**
 * Provider of scripting services, contains all generators.
 */
object H2ScriptingService : AbstractScriptingService(H2db.RDBMS) {

  override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask): H2CreatingGenerator {
    return H2CreatingGenerator(context, task)
  }

  override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask): H2DropGenerator {
    return H2DropGenerator(context, task)
  }

  override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask): H2AlterGenerator {
    // The alter generator gets its own new creating and drop generators, built with the same
    // context and task. It never shares instances with generators returned by the other factory
    // calls.
    return H2AlterGenerator(context, task, createCreatingGenerator(context, task), createDropGenerator(context, task))
  }
  
}
