package com.intellij.database.script.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.BaseDropGenerator
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.script.generator.ui.ScriptGeneratorSettings
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** The script generators of the products, each over the helper registered for its product. */
object ScriptGenerators {
  @JvmStatic
  fun forDbms(dbms: Dbms): ScriptGenerator = ScriptGenerator(ScriptGeneratorHelper.forDbms(dbms))
}

/** Writes the script of a task with the producers its helper picks. */
class ScriptGenerator(val helper: ScriptGeneratorHelper) {
  /** The project's SQL Generator settings give the options of the product and category that the task does not set. */
  fun makeScript(project: Project?, task: ScriptingTask): ScriptingResult {
    // Without a project, or with nothing stored for this product and category, the task's own
    // options are used alone.
    val custom = project?.service<ScriptGeneratorSettings>()?.get(helper.dbms, task.category)
    // The stored values are passed as defaults under the task's own options.
    val context = ScriptingContext(task, helper, custom?.let { task.options.withDefaults(it.toValues()) } ?: task.options)
    when (task.category) {
      ScriptCategory.CREATE, ScriptCategory.CREATE_COMPLETE -> BaseCreateGenerator(context).run {
        // Only the create generator prepares its scenario before producing. Drop and alter go
        // straight to produce.
        prepareScenario()
        produce()
      }
      ScriptCategory.DROP -> BaseDropGenerator(context).produce()
      ScriptCategory.ALTER -> BaseAlterGenerator(context).produce()
      else -> context.postError("${task.category.displayName} scripts are not written by the ${helper.dbms.displayName} generator")
    }
    // Every branch ends here, the error branch included, with whatever the context's script holds.
    return ScriptingResult(context.script, helper.statementDelimiter)
  }
}
