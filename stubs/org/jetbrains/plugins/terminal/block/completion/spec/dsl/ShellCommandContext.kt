// Stand-in for the terminal plug-in's command-spec DSL contexts: they collect subcommands and arguments.
package org.jetbrains.plugins.terminal.block.completion.spec.dsl

import com.intellij.terminal.completion.spec.ShellArgumentSpec
import com.intellij.terminal.completion.spec.ShellCommandSpec
import com.intellij.terminal.completion.spec.ShellRuntimeContext
import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion
import org.jetbrains.plugins.terminal.block.completion.spec.ShellRuntimeDataGenerator

class ShellCommandContext internal constructor(private val names: List<String>) {
  private val subcommands = mutableListOf<ShellCommandSpec>()
  private val arguments = mutableListOf<ShellArgumentSpec>()

  fun subcommands(content: ShellChildCommandsContext.() -> Unit) {
    subcommands += ShellChildCommandsContext().apply(content).commands
  }

  fun argument(content: ShellArgumentContext.() -> Unit) {
    arguments += ShellArgumentContext().apply(content).build()
  }

  internal fun build(): ShellCommandSpec = ShellCommandSpec(names, subcommands.toList(), arguments.toList())
}

class ShellChildCommandsContext internal constructor() {
  internal val commands = mutableListOf<ShellCommandSpec>()

  fun subcommand(vararg names: String, content: ShellCommandContext.() -> Unit = {}) {
    commands += ShellCommandContext(names.toList()).apply(content).build()
  }
}

class ShellArgumentContext internal constructor() {
  var optional: Boolean = false
  var variadic: Boolean = false
  private val generators = mutableListOf<ShellRuntimeDataGenerator<List<ShellCompletionSuggestion>>>()

  fun suggestions(content: suspend (ShellRuntimeContext) -> List<ShellCompletionSuggestion>) {
    generators += ShellRuntimeDataGenerator("suggestions", content)
  }

  fun suggestions(generator: ShellRuntimeDataGenerator<List<ShellCompletionSuggestion>>) {
    generators += generator
  }

  internal fun build(): ShellArgumentSpec = ShellArgumentSpec(optional, variadic, generators.toList())
}
