// Stand-in for the terminal plug-in's command-spec DSL and its extension point (`org.jetbrains.plugins.terminal.commandSpecsProvider`):
// the DSL builds the spec tree that terminal completion walks; a generator computes its suggestions in a runtime context.
package org.jetbrains.plugins.terminal.block.completion.spec

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.dsl.ShellCommandContext
import javax.swing.Icon

interface ShellCommandSpecsProvider {
  fun getCommandSpecs(): List<ShellCommandSpecInfo>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<ShellCommandSpecsProvider> = ExtensionPointName("org.jetbrains.plugins.terminal.commandSpecsProvider")
  }
}

enum class ShellCommandSpecConflictStrategy { DEFAULT, REPLACE, OVERRIDE }

class ShellCommandSpecInfo private constructor(
  val spec: com.intellij.terminal.completion.spec.ShellCommandSpec,
  val conflictStrategy: ShellCommandSpecConflictStrategy,
) {
  companion object {
    @JvmStatic
    fun create(spec: com.intellij.terminal.completion.spec.ShellCommandSpec, conflictStrategy: ShellCommandSpecConflictStrategy): ShellCommandSpecInfo =
      ShellCommandSpecInfo(spec, conflictStrategy)
  }
}

class ShellCompletionSuggestion(val name: String, val icon: Icon? = null)

/** Computes data (e.g. suggestions) when completion runs. */
interface ShellRuntimeDataGenerator<T> {
  val debugName: String
  suspend fun generate(context: ShellRuntimeContext): T
}

fun <T> ShellRuntimeDataGenerator(debugName: String, generate: suspend (ShellRuntimeContext) -> T): ShellRuntimeDataGenerator<T> =
  object : ShellRuntimeDataGenerator<T> {
    override val debugName: String = debugName
    override suspend fun generate(context: ShellRuntimeContext): T = generate(context)
  }

/** The spec of the command [name], built by [content]. */
fun ShellCommandSpec(name: String, content: ShellCommandContext.() -> Unit): com.intellij.terminal.completion.spec.ShellCommandSpec =
  ShellCommandContext(listOf(name)).apply(content).build()

/** A completion request in a terminal of [project]. */
class ShellRuntimeContextImpl(override val currentDirectory: String, override val typedPrefix: String, val project: Project) : ShellRuntimeContext

val ShellRuntimeContext.project: Project get() = (this as ShellRuntimeContextImpl).project

