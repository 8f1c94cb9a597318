package com.intellij.lang.javascript.boilerplate

import com.intellij.execution.ExecutionException
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.npm.NpmNodePackage
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.openapi.project.Project
import java.nio.file.Files

/** Packages a generator runs: installed ones by [packageNames], or fetched by npx through one of [npxCommands]. */
class NpxPackageDescriptor(packageNames: List<String>, val npxCommands: List<NpxCommand>) : NodePackageDescriptor(packageNames) {
  /** The command [command] of the npm package [packageName]. */
  class NpxCommand(val packageName: String, val command: String)

  /** A package that npx fetches from the registry when the command runs. */
  class NpxNodePackage(val npxCommand: NpxCommand) : NodePackage(presentation(npxCommand)) {
    override fun getName(): String = npxCommand.packageName

    /**
     * Null means valid. The check looks for npm's bin/npx-cli.js in the interpreter's global
     * packages folder.
     */
    override fun validateAndGetErrorMessage(packageLabel: String, project: Project?, interpreter: NodeJsInterpreter?): String? =
      if (findNpm(interpreter) == null) "npx is not found beside $interpreter" else null

    /** npm's package beside the interpreter, run as npx. */
    @Throws(ExecutionException::class)
    fun getNpxBinaryFilePackageOrThrow(interpreter: NodeJsInterpreter): NpmNodePackage =
      findNpm(interpreter) ?: throw ExecutionException("npx is not found beside $interpreter")

    /** npx's arguments: fetch without asking, then the command (of its package when it is named otherwise). */
    fun blockingGetArguments(interpreter: NodeJsInterpreter): List<String> =
      listOf("--yes") + (if (npxCommand.packageName != npxCommand.command) listOf("--package=${npxCommand.packageName}") else emptyList()) +
      npxCommand.command
  }

  companion object {
    /**
     * For example, "npx cmd".
     */
    private fun presentation(command: NpxCommand): String = "npx ${command.command}"

    /**
     * Null when the interpreter has no global packages folder, or when npm there has no
     * bin/npx-cli.js.
     */
    private fun findNpm(interpreter: NodeJsInterpreter?): NpmNodePackage? =
      NodePackage.getGlobalPackagesDir(interpreter)?.resolve("npm")
        ?.takeIf { Files.isRegularFile(it.resolve("bin").resolve("npx-cli.js")) }
        ?.let { NpmNodePackage(it.toString(), "npx") }

    /** The npx package of [command] when npx is there for the interpreter, else null. */
    @JvmStatic
    fun createIfAvailable(interpreter: NodeJsInterpreter?, command: NpxCommand): NpxNodePackage? =
      if (findNpm(interpreter) != null) NpxNodePackage(command) else null
  }
}
