package com.intellij.database.scripting.generic

import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/** CREATE scripts for a product without generators of its own: standard SQL. */
class GenericCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : BaseCreatingGenerator(context, task)
