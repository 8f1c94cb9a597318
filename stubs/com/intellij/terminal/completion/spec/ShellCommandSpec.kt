// Stand-in for the terminal plug-in's command specs: a command's names, subcommands and arguments, as terminal
// completion reads them, and the context a suggestion generator runs in.
package com.intellij.terminal.completion.spec

import org.jetbrains.plugins.terminal.block.completion.spec.ShellCompletionSuggestion
import org.jetbrains.plugins.terminal.block.completion.spec.ShellRuntimeDataGenerator

class ShellCommandSpec(val names: List<String>, val subcommands: List<ShellCommandSpec>, val arguments: List<ShellArgumentSpec>) {
  val name: String get() = names.first()
}

class ShellArgumentSpec(
  val isOptional: Boolean,
  val isVariadic: Boolean,
  val generators: List<ShellRuntimeDataGenerator<List<ShellCompletionSuggestion>>>,
)

/** Where completion was asked: the shell's current directory and the text typed of the word being completed. */
interface ShellRuntimeContext {
  val currentDirectory: String
  val typedPrefix: String
}
