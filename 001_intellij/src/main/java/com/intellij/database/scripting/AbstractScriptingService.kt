package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicElement
import org.jetbrains.dekaf.Rdbms

/**
 * The generators of one product: each task category is written by the generator the dialect's
 * service builds for it.
 */
abstract class AbstractScriptingService(val rdbms: Rdbms) {
  /** What ends a statement in a script, and whether it stands on a line of its own. */
  open val statementDelimiterStr: String = ";"
  /**
   * When true, the delimiter stands on its own line after the statement.
   */
  open val statementDelimiterOwnsLine: Boolean = false

  protected abstract fun createCreatingGenerator(context: ScriptingContext, task: ScriptingTask): BaseCreatingGenerator
  protected abstract fun createDropGenerator(context: ScriptingContext, task: ScriptingTask): BaseDropGenerator
  protected abstract fun createAlterGenerator(context: ScriptingContext, task: ScriptingTask): BaseAlterGenerator
  protected open fun createExecuteGenerator(context: ScriptingContext, task: ScriptingTask): AbstractCodeGenerator? = null
  protected open fun createEnableDisableGenerator(context: ScriptingContext, task: ScriptingTask): AbstractCodeGenerator? = null

  /** Elements with the same key share the same scripting capabilities. */
  open fun createCapsKey(element: BasicElement): Any = element.kind

  /** The generator of the task's category, or null when the product has none. */
  fun createGenerator(context: ScriptingContext, task: ScriptingTask): AbstractCodeGenerator? = when (task.category) {
    ScriptCategory.CREATE, ScriptCategory.CREATE_COMPLETE -> createCreatingGenerator(context, task)
    ScriptCategory.DROP -> createDropGenerator(context, task)
    ScriptCategory.ALTER -> createAlterGenerator(context, task)
    ScriptCategory.EXECUTE -> createExecuteGenerator(context, task)
    ScriptCategory.ENABLE_CONSTRAINTS, ScriptCategory.DISABLE_CONSTRAINTS -> createEnableDisableGenerator(context, task)
    // This when has no else branch, so every category must be listed here; a new category does not
    // compile until it is added.
    ScriptCategory.REFRESH -> BaseRefreshMatViewGenerator(context, task)
  }

  /** The statements of the task's script, in order. */
  fun generate(task: ScriptingTask): List<CompositeText> {
    // Each call has a context of its own, so the scripts of separate calls never mix.
    val context = ScriptingContext(task)
    // A product with no generator for the category gives an empty script, not an error.
    val generator = createGenerator(context, task) ?: return emptyList()
    // The four steps run in this fixed order, and the script is read from the context only after
    // produce.
    generator.prepareScenario()
    generator.resolve()
    generator.transform()
    generator.produce()
    return context.script
  }

  /** The statements of the elements' native definitions, as the task's retriever gives them. */
  fun generateNativeDefinitions(task: ScriptingNativeDefinitionTask): List<CompositeText> {
    val context = ScriptingContext(task)
    // No scenario is prepared here; only generate is called.
    BaseNativeDefinitionsGenerator(context, task).generate()
    return context.script
  }

  /** The script as text, each statement ended by the delimiter. */
  fun generateText(task: ScriptingTask): String = generate(task).joinToString("") { statement ->
    val text = statement.text.toString().trimEnd()
    // "select 1" gives "select 1\n/\n" when a "/" delimiter owns its line, else "select 1;\n".
    if (statementDelimiterOwnsLine) "$text\n$statementDelimiterStr\n" else "$text$statementDelimiterStr\n"
  }
}
