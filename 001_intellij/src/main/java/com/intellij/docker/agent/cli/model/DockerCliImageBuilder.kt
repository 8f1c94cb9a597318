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
    /**
     * The printer may be absent from the coroutine context; output is then collected but not
     * shown.
     */
    val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
    /**
     * The context, when given, is the last argument, after every option in buildCommand.
     */
    val result = cli.execAsyncWithResult(
      command = buildCommand + listOfNotNull(context),
      onErrorData = { printer?.printInfo(it) },
      onReceivedData = { printer?.printInfo(it) },
      workingDir = directory,
    ).await()
    if (result.exitCode != 0) {
      throw ApiTaskException("`docker ${buildCommand.joinToString(" ")}` finished with exit code ${result.exitCode}")
    }
    /**
     * Stdout is searched before stderr and the last match wins; imageId is null when no "writing
     * image sha256:" line with 64 hex digits appears.
     */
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
fun DockerAgentDeploymentConfig.asDockerBuildCommandlineArgs(): List<String> = asDockerBuildCommandlineArgs(this, ::arrayOf)

/** The same, each option with its value made into arguments by [option]. */
fun asDockerBuildCommandlineArgs(config: DockerAgentDeploymentConfig, option: (String, String) -> Array<String>): List<String> = buildList {
  // Options come out in a fixed order: file, tags, build args, then the custom options.
  config.file?.let { addAll(option("-f", it.path)) }
  config.imageTags?.forEach { addAll(option("-t", it)) }
  // Build args without a name are dropped, and a null value becomes empty, so FOO with no value
  // gives "--build-arg" followed by "FOO=".
  config.buildArgs?.filter { !it.name.isNullOrEmpty() }?.forEach { addAll(option("--build-arg", "${it.name}=${it.value ?: ""}")) }
  // Custom options are added as they stand, without passing through option.
  config.customBuildOptions?.let { addAll(it) }
}

/** A command line's arguments, each option followed by its values. */
class NormalizedCommandLine(val arguments: List<String>) {
  /** One entry per option: the option and the values after it, joined by spaces. */
  fun groupByOptions(): List<String> = arguments.fold(mutableListOf<MutableList<String>>()) { groups, argument ->
    if (argument.startsWith("-") || groups.isEmpty()) groups.add(mutableListOf(argument)) else groups.last().add(argument)
    // An argument before any option still starts its own group; for example [build, -t, a, b,
    // --rm] gives ["build", "-t a b", "--rm"].
    groups
  }.map { it.joinToString(" ") }
}
