package com.intellij.docker.agent.util

import com.fasterxml.jackson.module.kotlin.readValue
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import java.nio.file.Path
import java.nio.file.Paths

/**
 * The compose project a container belongs to, from the labels compose puts on it.
 */
data class DockerComposeData(val project: String, val service: String, val files: List<Path>, val workingDir: String?) {

  /**
   * Missing parts count as zero: "3" is 3.0.0 and "3.8" is 3.8.0.
   */
  data class Version(val major: Int, val minor: Int, val patch: Int) {
    companion object {
      /**
       * "3", "3.8" or "v2.24.1"; null when the text is no version.
       */
      fun from(version: String): Version? {
        // Only a leading "v" is dropped, so "v2.24.1" gives the parts 2, 24 and 1.
        val parts = version.trim().removePrefix("v").split('.')
        // Any part that is no integer, such as "1-rc" or the empty text, makes the whole text no
        // version.
        val numbers = parts.map { it.toIntOrNull() ?: return null }
        if (numbers.isEmpty() || numbers.size > 3) return null
        return Version(numbers[0], numbers.getOrElse(1) { 0 }, numbers.getOrElse(2) { 0 })
      }
    }
  }
}

/**
 * Null unless both the project and the service labels are present.
 */
fun DockerAgentContainer.getComposeData(): DockerComposeData? {
  val project = containerLabels["com.docker.compose.project"] ?: return null
  val service = containerLabels["com.docker.compose.service"] ?: return null
  // The config files label is a comma-separated list; an absent or empty label gives no files.
  val files = containerLabels["com.docker.compose.project.config_files"].nullize()?.split(",")?.map { Paths.get(it) } ?: emptyList()
  return DockerComposeData(project, service, files, containerLabels["com.docker.compose.project.working_dir"])
}

/**
 * The JVM name keeps the getter apart from getComposeData, which has the same JVM signature.
 */
val DockerAgentContainer.composeData: DockerComposeData?
  @JvmName("composeDataOf") get() = getComposeData()

/**
 * Runs `docker compose -p <project> -f <file>... <args>` in the project's folder.
 */
suspend fun DockerComposeData.execComposeCommand(cli: DockerCli, vararg args: String) {
  // The project and files are compose's own options, so they go before args; the files keep their
  // label order.
  val command = listOf("compose", "-p", project) + files.flatMap { listOf("-f", it.toString()) } + args
  val result = cli.execAsyncWithResult(command, workingDir = workingDir).await()
  if (result.exitCode != 0) {
    throw ApiTaskException("`docker ${command.joinToString(" ")}` finished with exit code ${result.exitCode}: ${result.stdErr.joinToString("\n")}")
  }
}

/**
 * The defaults let missing keys read as empty.
 */
data class ComposeProjectConfig(val name: String? = null, val services: Map<String, ComposeServiceConfig> = emptyMap())

/**
 * build is kept as whatever JSON value the output gives.
 */
data class ComposeServiceConfig(val image: String? = null, val build: Any? = null)

/**
 * The project as `docker compose config` resolves it from [files].
 */
suspend fun DockerCli.composeConfig(files: Collection<String>, workingDir: String): ComposeProjectConfig {
  /**
   * JSON output, so that jsonMapper can read it into ComposeProjectConfig.
   */
  val command = listOf("compose") + files.flatMap { listOf("-f", it) } + listOf("config", "--format", "json")
  val result = execAsyncWithResult(command, workingDir = workingDir).await()
  if (result.exitCode != 0) {
    throw ApiTaskException("`docker compose config` finished with exit code ${result.exitCode}: ${result.stdErr.joinToString("\n")}")
  }
  return jsonMapper.readValue(result.stdOut.joinToString("\n"))
}

/**
 * The names of the services that [configuration] defines, in the order it gives them.
 */
fun getServiceNames(configuration: DockerComposeConfiguration): Set<String> = configuration.services.keys
