/*
 * Logging helpers for Docker processes. One logs a warning with the full stdout and stderr when a
 * process exits with a non-zero code. The other adapts a Logger to DockerMessagesPrinter.
 */
package com.intellij.docker.utils

import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.openapi.diagnostic.Logger

fun Process.logNonZeroExitCode(logger: Logger): Process {
  // The callback gets the exit code, so the streams are read only after the process has finished,
  // and output the caller already consumed is missing from the warning.
  asyncOnExit({ exitCode ->
                       if (exitCode != 0) {
                         logger.warn(
                           """
        Process is exited with non zero code: $exitCode
        stdout: ${inputStream.readAllBytes().decodeToString()}
        stderr: ${errorStream.readAllBytes().decodeToString()}
      """.trimIndent()
                         )
                       }
  })
  // Returns the same process so the call can be chained.
  return this
}

fun Logger.asDockerMessagesPrinter(): DockerMessagesPrinter = object : DockerMessagesPrinter {
  override fun printInfo(info: String) {
    this@asDockerMessagesPrinter.info(info)
  }

  override fun printWarning(warning: String) {
    this@asDockerMessagesPrinter.warn(warning)
  }

  override fun printError(error: String) {
    this@asDockerMessagesPrinter.error(error)
  }

  // Success messages have no level of their own and are logged as info.
  override fun printSuccess(success: String) {
    this@asDockerMessagesPrinter.info(success)
  }
}
