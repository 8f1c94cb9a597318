/*
 * Builds a devcontainer from a source argument and prints the resulting container id or the
 * failure. run() opens a TTY terminal pipe, prints its output from a child coroutine, runs the
 * build inside the pipe's context and closes the pipe in a finally block.
 * getDevcontainerBuildStrategy first parses the source as a URL, and every parsed URL ends in an
 * exception. A source that is not a URL is checked as an existing local directory, whose
 * configuration file is located and handed to a strategy that mounts the sources at /IdeaProjects.
 */
package com.intellij.clouds.docker.devcontainers.cli

import com.intellij.clouds.docker.devcontainers.cli.agent.DockerAgentIdentityPathMapper
import com.intellij.clouds.docker.devcontainers.cli.agent.initializeDockerAgent
import com.intellij.clouds.docker.devcontainers.cli.output.buildFailed
import com.intellij.clouds.docker.devcontainers.cli.output.buildSucceeded
import com.intellij.clouds.docker.devcontainers.cli.output.consume
import com.intellij.clouds.docker.devcontainers.cli.output.terminalOutput
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.devcontainers.DevcontainerBuildingFacade
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromLocalDataWithMountSources
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import java.net.MalformedURLException
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class BuildDevcontainerCommand(
  private val source: String,
  private val devcontainerJson: String?
) {

  fun run(): Unit = runBlocking(Dispatchers.IO + SupervisorJob()) {
    val dockerAgentTerminal = DockerTerminalPipe.WithTty(this)
    // Output is printed concurrently with the build, and runBlocking does not return until this
    // child coroutine has finished.
    launch { dockerAgentTerminal.terminalOutput.consume { chunk -> println(terminalOutput(chunk)) } }

    try {
      withContext(dockerAgentTerminal) {
        try {
          // The agent gets the outer runBlocking scope rather than the scope of the terminal
          // context.
          val dockerAgent = initializeDockerAgent(this@runBlocking)
          val buildStrategy = getDevcontainerBuildStrategy(dockerAgent)
          val devcontainer =
            DevcontainerBuildingFacade.buildDevcontainer(dockerAgent, buildStrategy, DockerAgentIdentityPathMapper)
          println(buildSucceeded(devcontainer.containerId))
        }
        catch (e: Exception) {
          // Any build failure is reported as a message and then rethrown, so run() fails and the
          // process exit status shows the failure.
          println(buildFailed(e))
          throw e
        }
      }
    }
    finally {
      // Runs whether the build succeeded or threw.
      dockerAgentTerminal.close()
    }
  }

  /**
   * Decides how devcontainer build will be made
   */
  internal fun getDevcontainerBuildStrategy(
    dockerAgent: DockerAgent
  ): DevcontainerBuildStrategy {
    val supportedProtocols = listOf("git", "http", "https")
    try {
      val sourceUrl = URL(source)
      return when (sourceUrl.protocol) {
        in supportedProtocols -> {
          throw UnsupportedOperationException("Cloning sources from git repository using helper container is not yet supported")
        }
        else -> {
          throw IllegalStateException("Unsupported URL protocol ${sourceUrl.protocol} in git repository source URL: $source")
        }
      }
    }
    catch (_: MalformedURLException) {
      val context = Paths.get(source)
      if (!Files.exists(context)) throw IllegalArgumentException("Provided filepath $source does not exist")
      if (!Files.isDirectory(context)) throw IllegalArgumentException("Provided filepath $source is not a directory")
      // Path.resolve returns an absolute argument unchanged, so an absolute -c value bypasses the
      // source directory. When neither default file exists, the fallback .devcontainer.json is
      // still returned without an existence check.
      val devcontainerJsonPath = if (devcontainerJson != null) {
        // relative config paths are resolved against the source directory
        val configFile = context.resolve(devcontainerJson)
        if (!Files.exists(configFile)) throw IllegalArgumentException("Provided devcontainer configuration file $devcontainerJson does not exist")
        if (!Files.isRegularFile(configFile)) throw IllegalArgumentException("Provided devcontainer configuration file $devcontainerJson is not a regular file")
        configFile
      }
      else context.resolve(".devcontainer").resolve("devcontainer.json").takeIf { Files.exists(it) }
        ?: context.resolve(".devcontainer.json")
      when {
        !Files.exists(context) -> throw IllegalArgumentException("")
        else ->
          return BuildDevcontainerFromLocalDataWithMountSources(
            dockerAgent,
            DevcontainerBuildStrategy.LocalBuildData(devcontainerJsonPath, context, true),
            "/IdeaProjects"
          )
      }
    }
  }

}
