/*
 * Hands out the generic creating, drop and alter generators for a scripting context and task, with
 * the base service given UnknownDatabase.RDBMS. These generators serve as the vendor-neutral
 * fallback implementation.
 */
package com.intellij.database.scripting.generic

import com.intellij.database.scripting.AbstractScriptingService
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

import org.jetbrains.dekaf.jdbc.UnknownDatabase

/**
 * Generic implementation of scripting service.
 */
object GenericScriptingService : AbstractScriptingService(UnknownDatabase.RDBMS) {

    override fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask) = GenericCreatingGenerator(context, task)

    override fun createDropGenerator(context: ScriptingContext, task: ScriptingTask) = GenericDropGenerator(context, task)

    /**
     * Each call builds a new creating generator and a new drop generator for the same context and
     * task, and passes them to the alter generator.
     */
    override fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask)
            = GenericAlterGenerator(context, task, createCreatingGenerator(context, task), createDropGenerator(context, task))

}
