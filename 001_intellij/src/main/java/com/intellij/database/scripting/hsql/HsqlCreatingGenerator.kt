/*
 * Supplies the HSQL creating generator, which adds nothing to the base generator's create-script
 * behavior.
 */
package com.intellij.database.scripting.hsql

import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class HsqlCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : BaseCreatingGenerator(context, task)
