/*
 * Contract for a dump subcommand: it names and describes itself, parses its own arguments, then
 * runs with a progress indicator.
 */
package com.intellij.indexing.shared.generator

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.util.ArgsParser

interface DumpSharedIndexCommand<Args> {
  val commandName: String
  val commandDescription: String

  fun parseArgs(parser: ArgsParser): Args

  fun executeCommand(args: Args, indicator: ProgressIndicator)

  /**
   * When true (the default), the starter sets the pretend-no-files indexing property before
   * running.
   */
  fun disableUsualIndexing(): Boolean = true
  fun setupProperties() = Unit
}
