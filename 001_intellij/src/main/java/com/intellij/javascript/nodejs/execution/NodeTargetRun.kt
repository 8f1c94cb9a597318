package com.intellij.javascript.nodejs.execution

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.PtyCommandLine
import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.execution.testframework.TestConsoleProperties
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.openapi.project.Project

/**
 * One run of Node.js: the command line built for the interpreter (its executable first), then the process started from
 * it. Only an interpreter on this machine runs; its paths are the host's own.
 */
class NodeTargetRun(val interpreter: NodeJsInterpreter, val project: Project, val consoleProperties: TestConsoleProperties?,
                    val options: NodeTargetRunOptions) {
  val commandLineBuilder: TargetedCommandLineBuilder = TargetedCommandLineBuilder()

  init {
    // An interpreter not on this machine fails at construction, before any command line exists.
    val local = interpreter as? NodeJsLocalInterpreter ?: throw ExecutionException("Cannot run Node.js interpreter ${interpreter.presentableName}")
    // startProcess relies on this exe path being set.
    commandLineBuilder.exePath = local.interpreterSystemDependentPath
  }

  /** The path as the interpreter sees it. */
  fun path(path: String): String = path

  /** A path of this machine as the interpreter sees it: the same path. */
  fun convertLocalPathToTargetPath(path: String): String = path

  /** A path the interpreter names as one of this machine: the same path. */
  fun convertTargetPathToLocalPath(path: String): String = path

  /** A started process with the command line it was started from. */
  class ProcessWithCmd(private val processHandler: OSProcessHandler, val commandLine: GeneralCommandLine) {
    fun getProcessHandler(): OSProcessHandler = processHandler
  }

  /** Starts the command line as an operating-system process (its output in the builder's charset). */
  @Throws(ExecutionException::class)
  fun startProcessEx(): ProcessWithCmd {
    val commandLine = commandLineBuilder.toCommandLine()
    try {
      return ProcessWithCmd(OSProcessHandler(commandLine), commandLine)
    }
    catch (e: Exception) {
      // Any failure to start becomes an ExecutionException naming the command line, with the cause
      // kept.
      throw ExecutionException("Cannot start ${commandLine.commandLineString}: ${e.message}", e)
    }
  }

  @Throws(ExecutionException::class)
  fun startProcess(): ProcessHandler {
    // Rebuilt from the builder's fields rather than toCommandLine, so the command-line class can
    // follow usePty.
    val commandLine = (if (options.usePty) PtyCommandLine() else GeneralCommandLine())
      .withExePath(commandLineBuilder.exePath!!)
      .addParameters(commandLineBuilder.parameters)
      .withWorkDirectory(commandLineBuilder.workingDirectory)
      .withEnvironment(commandLineBuilder.environment)
    try {
      return KillableProcessHandler(commandLine)
    }
    catch (e: Exception) {
      // As in startProcessEx, a start failure is wrapped with the command line and cause.
      throw ExecutionException("Cannot start ${commandLine.commandLineString}: ${e.message}", e)
    }
  }
}
