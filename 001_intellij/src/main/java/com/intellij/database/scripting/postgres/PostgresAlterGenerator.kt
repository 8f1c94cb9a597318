package com.intellij.database.scripting.postgres

import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/** PostgreSQL ALTER scripts: what PostgreSQL shares with the products built on it. */
class PostgresAlterGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
  override val creator: PostgresCreatingGenerator,
  override val dropper: PostgresDropGenerator,
) : PostgresBaseAlterGenerator(context, task, creator, dropper)
