/*
 * DB2 creating generator that adds nothing and uses the base creation behaviour unchanged.
 */
package com.intellij.database.scripting.db2

import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class Db2CreatingGenerator(context: ScriptingContext, task: ScriptingTask) : BaseCreatingGenerator(context, task) {}
