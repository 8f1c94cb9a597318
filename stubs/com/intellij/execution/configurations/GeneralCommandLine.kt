// Stand-in for the platform's command line: an executable with its parameters, working folder, environment and input, started as a process.
package com.intellij.execution.configurations

import com.intellij.execution.process.ProcessNotCreatedException
import java.io.File
import java.io.IOException
import java.nio.charset.Charset

open class GeneralCommandLine(vararg command: String) {
  enum class ParentEnvironmentType { NONE, SYSTEM, CONSOLE }

  /** The executable; empty until one is set. */
  var exePath: String = command.firstOrNull() ?: ""
  val parametersList: ParametersList = ParametersList().also { list -> command.drop(1).forEach { list.add(it) } }
  var workDirectory: File? = null
    private set
  val environment: MutableMap<String, String> = LinkedHashMap()
  var charset: Charset = Charset.defaultCharset()
    private set
  var inputFile: File? = null
    private set
  var parentEnvironmentType: ParentEnvironmentType = ParentEnvironmentType.CONSOLE
    private set

  fun withExePath(exePath: String): GeneralCommandLine = apply { this.exePath = exePath }
  fun withWorkDirectory(path: String?): GeneralCommandLine = apply { workDirectory = path?.let(::File) }
  fun withEnvironment(environment: Map<String, String>): GeneralCommandLine = apply { this.environment.putAll(environment) }
  fun withCharset(charset: Charset): GeneralCommandLine = apply { this.charset = charset }
  fun withInput(file: File?): GeneralCommandLine = apply { inputFile = file }
  fun withParentEnvironmentType(type: ParentEnvironmentType): GeneralCommandLine = apply { parentEnvironmentType = type }
  fun addParameters(parameters: List<String>): GeneralCommandLine = apply { parameters.forEach { parametersList.add(it) } }
  fun addParameters(vararg parameters: String): GeneralCommandLine = addParameters(parameters.toList())

  val commandLineString: String get() = (listOf(exePath).filter { it.isNotEmpty() } + parametersList.list).joinToString(" ") { if (' ' in it) "\"$it\"" else it }

  /** Starts the process; the parent's environment is passed on unless the type is NONE. */
  @Throws(ProcessNotCreatedException::class)
  open fun createProcess(): Process {
    if (exePath.isEmpty()) throw ProcessNotCreatedException("No executable", null, this)
    val builder = ProcessBuilder(listOf(exePath) + parametersList.list)
    workDirectory?.let { builder.directory(it) }
    // SYSTEM and CONSOLE both pass this JVM's environment on here; the platform takes the CONSOLE
    // one from the user's shell.
    if (parentEnvironmentType == ParentEnvironmentType.NONE) builder.environment().clear()
    builder.environment().putAll(environment)
    inputFile?.let { builder.redirectInput(it) }
    return try {
      builder.start()
    }
    catch (e: IOException) {
      throw ProcessNotCreatedException(e.message ?: "Cannot run $exePath", e, this)
    }
  }
}

/**
 * A command line run in a terminal of the given size. The stand-in starts a plain process: there is no terminal here.
 */
class PtyCommandLine : GeneralCommandLine() {
  var isConsoleMode: Boolean = true
    private set
  var initialRows: Int = 24
    private set
  var initialColumns: Int = 80
    private set

  fun withConsoleMode(consoleMode: Boolean): PtyCommandLine = apply { isConsoleMode = consoleMode }
  fun withInitialRows(rows: Int): PtyCommandLine = apply { initialRows = rows }
  fun withInitialColumns(columns: Int): PtyCommandLine = apply { initialColumns = columns }
}
