/*
 * Builds a devcontainer from a Docker Compose project by starting the model's service with a
 * temporary override file, then the project's other services, and waiting for the matching
 * container. The model's compose files and service name drive both entry points, and the project
 * config is read through the docker CLI. buildDevcontainer runs `compose up` twice through
 * composeUp, which streams output to a terminal pipe when the coroutine context carries a messages
 * printer. buildImage either deploys the service's image tag or runs `compose build`.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.ServicesRegistrar
import com.intellij.docker.agent.cli.ProcessResult
import com.intellij.docker.agent.cli.model.DockerCliImageBuilder
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromRemoteDataWithSourcesFromGit
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.terminal.pipe.pty
import com.intellij.docker.agent.util.composeConfig
import com.intellij.docker.agent.util.composeData
import com.intellij.docker.agent.util.nullize
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.agent.util.waitForContainer
import io.ktor.util.logging.error
import java.nio.file.Files
import java.nio.file.Path
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withTimeoutOrNull

class DockerComposeDevcontainerFromModelBuilder(config: DevcontainerBuildConfig, strategy: DevcontainerBuildStrategy) :
  DevcontainerFromModelBuilder(config, strategy) {

  override suspend fun buildDevcontainer(agent: DockerAgent,
                                         devcontainerDir: Path,
                                         pathMapper: DockerAgentPathMapper): Devcontainer {
    val service = config.devcontainerJsonModel.dockerComposeService ?: error("Cannot find compose service in the model")
    val files = config.devcontainerJsonModel.dockerComposeFiles.nullize() ?: error("Cannot find compose files in the model")

    // The override file is deleted in the finally block whether or not `up` succeeds, but its path
    // string is kept to identify the created container later.
    val overrideFile = createTempOverrideFile(devcontainerDir, config, pathMapper)
    // up the devcontainer service in detached mode together with the override file
    val result = try {
      agent.composeUp(
        files + overrideFile.toString(),
        listOf(service),
        devcontainerDir,
        arrayOf("--force-recreate")
      )
    }
    finally {
      Files.deleteIfExists(overrideFile)
    }

    // start the remaining services of the compose project too
    safeCatching {
      // Wrapped in safeCatching, so a failure here does not stop the devcontainer build or hide
      // the main exit code check.
      val docker = agent.cliFacade.docker()
      val composeProjectConfig = docker.composeConfig(files, devcontainerDir.toString())
      // all services except ours, limited to the ones configured for run if any
      val servicesToRun = composeProjectConfig.services.keys
      val otherServices = config.devcontainerJsonModel.computeComposeServicesForRun()
        .let { forRun -> if (forRun.isEmpty()) servicesToRun - service else (servicesToRun - service).filter { it in forRun } }

      if (otherServices.isNotEmpty()) {
        val allowNoRecreate = ServicesRegistrar.get(ServicesRegistrar.ADVANCED_SETTINGS_SERVICE)
          ?.let { it.getBoolean("dev.containers.compose.no.recreate") } ?: true
        val noRecreate = listOfNotNull("--no-recreate".takeIf { allowNoRecreate })

        agent.composeUp(files, otherServices, devcontainerDir, noRecreate.toTypedArray())
      }
    }

    // Checked only after the other services were attempted, so a failed main `up` still leaves
    // them started.
    if (result.exitCode != 0) throw RuntimeException("`docker-compose` process finished with exit code ${result.exitCode}")
    // Waits at most 10 seconds; a timeout yields null, which ends in the error below.
    return withTimeoutOrNull(10_000) {
      waitForContainer(agent) {
        it.composeData?.run {
          // Inside run, `service` still refers to the requested service name, so the container
          // must list the override file and belong to that service.
          this.files.map { it.toString() }.contains(overrideFile.toString()) && this.service == service
        } ?: false
      }
    }?.let { Devcontainer.asDevcontainer(it) } ?: error("Cannot find created docker compose devcontainer")
  }

  override suspend fun buildImage(agent: DockerAgent, devcontainerDir: Path): DockerAgentImage {
    val files = config.devcontainerJsonModel.dockerComposeFiles.nullize() ?: error("Cannot find compose files in the model")
    val service = config.devcontainerJsonModel.dockerComposeService ?: error("Cannot find compose service in the model")
    val docker = agent.cliFacade.docker()
    val composeProjectConfig = docker.composeConfig(files, devcontainerDir.toString())
    val serviceConfig = composeProjectConfig.services[service] ?: error("Cannot find $service in the docker compose config.")

    // A service with an image and no build section is deployed from its tag; any build section
    // sends it through `compose build`.
    return if (serviceConfig.image != null && serviceConfig.build == null) {
      val config = DockerDeploymentConfig.FromTag(serviceConfig.image!!)
      agent.createDeployment(config) { it }.deploy().agentImage ?: error("Cannot build docker compose image.")
    }
    else {
      val options = files.flatMap { listOf("-f", it) }.toTypedArray()
      // For files [a.yml, b.yml] and run list [app], the command is `compose -f a.yml -f b.yml
      // build app`; an empty run list names no services.
      val command = listOf("compose") + options + listOf("build") + config.devcontainerJsonModel.computeComposeServicesForRun()
      val result = DockerCliImageBuilder(docker, command, directory = devcontainerDir.toString()).build()
      val imageId = result.imageId ?: error("Cannot build docker compose image.")
      agent.findImageByIdOrTag(imageId).getOrThrow() ?: error("Cannot find image with id: $imageId")
    }
  }

  private suspend fun DockerAgent.composeUp(files: Collection<String>,
                                            services: Collection<String>,
                                            workingDir: Path,
                                            args: Array<String>): ProcessResult {
    val messagesPrinter = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
    val pipe = messagesPrinter?.let { DockerTerminalPipe.WithTty.asPipe(it) }

    val options = files.flatMap { listOf("-f", it) }.toTypedArray()
    val docker = cliFacade.docker()

    val composeOptions = mutableListOf<String>()
    // A project name is set only for the git-sourced strategy, so other strategies keep Compose's
    // default project name.
    if (strategy is BuildDevcontainerFromRemoteDataWithSourcesFromGit) {
      safeCatching {
        docker.composeConfig(files, workingDir.toString())
      }.onSuccess { composeProjectConfig ->
        val id = with(DevcontainerBuildStrategy.GitData) { (strategy as BuildDevcontainerFromRemoteDataWithSourcesFromGit).gitData.computeProjectName() } + "_" + (composeProjectConfig.name ?: "devcontainer")
        composeOptions.addAll(listOf("-p", id.lowercase(Locale.ROOT)))
      }.onFailure {
        // A config failure is only logged and `up` runs without `-p`.
        logger.error(it)
      }
    }
    // Options go before `up`, extra args after `-d`, and service names last, for example `compose
    // -p p -f a.yml up -d --force-recreate app`.
    val command = listOf("compose") + composeOptions + options + listOf("up", "-d") + args + services


    // Without a printer the pipe is null, so output is dropped and no pty options are passed;
    // await returns the exit code checked by callers.
    return docker.execAsyncWithResult(
      command = command,
      onErrorData = { pipe?.printError(it) },
      onReceivedData = { pipe?.print(it) },
      workingDir = workingDir.toString(),
      options = pipe?.pty,
    ).await()
  }
}
