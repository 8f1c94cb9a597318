// Stand-in for the platform's command lines for run targets: here every target is this machine, so a command line is
// its executable, parameters and working folder as they are.
package com.intellij.execution.target

import com.intellij.execution.configurations.GeneralCommandLine

class TargetedCommandLineBuilder {
  var exePath: String? = null
  val parameters: MutableList<String> = mutableListOf()
  var workingDirectory: String? = null
  val environment: MutableMap<String, String> = LinkedHashMap()

  fun addParameter(parameter: String) {
    parameters += parameter
  }

  fun addParameters(parameters: List<String>) {
    this.parameters += parameters
  }

  fun addParameters(vararg parameters: String) {
    this.parameters += parameters
  }

  private var outputCharset: java.nio.charset.Charset = java.nio.charset.Charset.defaultCharset()

  /** The charset of the process's input and output. */
  fun setCharset(charset: java.nio.charset.Charset) {
    outputCharset = charset
  }

  fun getCharset(): java.nio.charset.Charset = outputCharset

  /** The command line to start on this machine. */
  fun toCommandLine(): GeneralCommandLine =
    GeneralCommandLine(*(listOfNotNull(exePath) + parameters).toTypedArray()).withWorkDirectory(workingDirectory).withEnvironment(environment)
      .withCharset(outputCharset)
}
