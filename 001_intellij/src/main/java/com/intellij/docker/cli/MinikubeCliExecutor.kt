package com.intellij.docker.cli

import com.intellij.docker.DockerSettings
import com.intellij.docker.agent.cli.Cli

/**
 * The `minikube` executable of the Docker settings.
 */
class MinikubeCliExecutor : CliExecutor(DockerSettings.getInstance().minikubePath) {
  /**
   * Read on each use, so a path changed in the settings applies to an executor that already
   * exists.
   */
  override val exePath: String get() = DockerSettings.getInstance().minikubePath

  /** `minikube version --short`. */
  suspend fun version(): String? = run("version", "--short").firstOrNull()?.trim()

  /** The environment `minikube docker-env` gives the Docker CLI (its `export NAME="value"` lines). */
  suspend fun dockerEnv(): Map<String, String> = run("docker-env", "--shell", "bash").mapNotNull { line ->
    Regex("""^export ([A-Za-z_][A-Za-z0-9_]*)="(.*)"$""").matchEntire(line.trim())?.let { it.groupValues[1] to it.groupValues[2] }
  }.toMap()

  /**
   * Output chunks are split into lines so that each line can be matched alone; a nonzero exit
   * throws with only the code.
   */
  private suspend fun run(vararg args: String): List<String> {
    val result = execAsyncWithResult(args.toList()).await()
    if (result.exitCode != 0) throw Cli.ExitCodeException(result.exitCode)
    return result.stdOut.flatMap { it.lines() }
  }
}
