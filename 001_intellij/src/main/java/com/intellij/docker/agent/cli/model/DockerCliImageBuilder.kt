package com.intellij.docker.agent.cli.model

import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import kotlin.coroutines.coroutineContext

/**
 * Builds an image with the docker CLI (`buildx build`, `compose build`), showing its output on the messages printer.
 */
class DockerCliImageBuilder(
  private val cli: DockerCli,
  private val buildCommand: List<String>,
  private val context: String? = null,
  private val directory: String? = null,
) {
  data class BuildResult(val imageId: String?)

  /**
   * The id is the last one BuildKit reports as written.
   */
  suspend fun build(): BuildResult {
    val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
    val result = cli.execAsyncWithResult(
      command = buildCommand + listOfNotNull(context),
      onErrorData = { printer?.printInfo(it) },
      onReceivedData = { printer?.printInfo(it) },
      workingDir = directory,
    ).await()
    if (result.exitCode != 0) {
      throw ApiTaskException("`docker ${buildCommand.joinToString(" ")}` finished with exit code ${result.exitCode}")
    }
    val imageId = (result.stdOut + result.stdErr).mapNotNull { IMAGE_ID.find(it)?.groupValues?.get(1) }.lastOrNull()
    return BuildResult(imageId)
  }

  private companion object {
    val IMAGE_ID = Regex("""writing image (sha256:[0-9a-f]{64})""")
  }
}

/**
 * The options of `docker build` for the configuration: file, tags, build args and the custom options; the builder
 * adds the context.
 */
fun DockerAgentDeploymentConfig.asDockerBuildCommandlineArgs(): List<String> = buildList {
  file?.let { addAll(listOf("-f", it.path)) }
  imageTags?.forEach { addAll(listOf("-t", it)) }
  buildArgs?.filter { !it.name.isNullOrEmpty() }?.forEach { addAll(listOf("--build-arg", "${it.name}=${it.value ?: ""}")) }
  customBuildOptions?.let { addAll(it) }
}
