package com.intellij.docker.agent.cli

import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerConnectionInfo
import com.intellij.docker.agent.util.unquote

/**
 * A tool that runs a Docker engine in a local VM; [run] gives its stdout lines to a transform.
 */
abstract class LocalVmCli(private val cli: Cli) {
  /**
   * Runs the tool with no extra environment; a non-zero exit throws ApiTaskException with the
   * stderr lines, otherwise transform gets the stdout lines.
   */
  suspend fun <T> run(vararg args: String, transform: (List<String>) -> T): T {
    val result = cli.execAsyncWithResult(args.toList()).await()
    if (result.exitCode != 0) {
      throw ApiTaskException("`${cli.exePath} ${args.joinToString(" ")}` finished with exit code ${result.exitCode}: ${result.stdErr.joinToString("\n")}")
    }
    return transform(result.stdOut)
  }
}

class MinikubeCli(cli: Cli) : LocalVmCli(cli)

class ColimaCli(cli: Cli) : LocalVmCli(cli)

/**
 * The engine address and certificates from `export NAME="value"` or `set NAME=value` lines; comments are skipped.
 */
internal fun dockerEnvTransform(lines: List<String>): DockerConnectionInfo {
  /**
   * Lines are trimmed first, so indented export lines still match; every other line, comments
   * included, is dropped.
   */
  val envs = lines.map { it.trim() }
    .filter { it.startsWith("export ") || it.startsWith("set ") }
    .associate { line ->
      val assignment = line.substringAfter(' ').trim()
      // Only the first '=' splits, so values may contain '='; a line without '=' passes an empty
      // string to unquote, and a repeated name keeps its last value.
      assignment.substringBefore('=') to assignment.substringAfter('=', "").unquote()
    }
  val host = envs["DOCKER_HOST"] ?: throw ApiTaskException("No DOCKER_HOST in the output: ${lines.joinToString("\n")}")
  /**
   * Certificates apply only when DOCKER_TLS_VERIFY is exactly "1"; otherwise certsPath is null
   * even when DOCKER_CERT_PATH is set.
   */
  val certsPath = envs["DOCKER_CERT_PATH"].takeIf { envs["DOCKER_TLS_VERIFY"] == "1" }
  return DockerConnectionInfo(host, certsPath)
}
