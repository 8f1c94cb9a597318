package com.intellij.database.scripting.generic

import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/** ALTER scripts for a product without generators of its own: standard SQL. */
class GenericAlterGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
  override val creator: GenericCreatingGenerator,
  override val dropper: GenericDropGenerator,
) : BaseAlterGenerator(context, task)
