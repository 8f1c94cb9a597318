/*
 * Runs a Compose-based devcontainer's lifecycle through compose commands built from the
 * container's compose data. Start and stop name the main service plus its run services. Deletion
 * tries a whole-project "down" first, then removing only this service, then deleting the container
 * directly.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.util.DockerComposeData
import com.intellij.docker.agent.util.execComposeCommand
import com.intellij.docker.agent.util.getComposeData
import com.intellij.docker.agent.util.safeCatching
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withContext

class DockerComposeDevcontainer(agentContainer: DockerAgentContainer) : Devcontainer(agentContainer) {

  val cli: DockerCli = agent.cliFacade.docker()

  override suspend fun doStart() {
    compose("start")
  }

  override suspend fun stop() {
    compose("stop")
  }

  suspend fun deleteOnlyDevcontainer() {
    val composeData = composeData
    val deleteDevcontainerOnly = safeCatching {
      composeData.execComposeCommand(cli, "rm", "-f", "-s", "-v", composeData.service)
    }
    // If the compose removal fails, the container is deleted without compose.
    if (deleteDevcontainerOnly.isFailure) {
      agentContainer.deleteContainer().await()
    }
  }

  override suspend fun delete() {
    // Try to delete whole compose first.
    val composeData = composeData
    val deleteCompose = safeCatching {
      composeData.execComposeCommand(cli, "down")
    }
    if (deleteCompose.isFailure) {
      deleteOnlyDevcontainer()
    }
  }

  private suspend fun compose(command: String, vararg args: String) {
    val composeData = composeData
    val mainService = composeData.service
    // Run services come from the current model or the container label. If none are listed the set
    // is empty, so no service names are appended.
    val services = computeComposeServicesForRun(mainService, composeRunServices())

    withContext(Dispatchers.IO) {
      composeData.execComposeCommand(cli, command, *args, *services.toTypedArray())
    }
  }

  /**
   * Read anew on each access; throws when the container has no compose data.
   */
  private val composeData: DockerComposeData get() =
    agentContainer.getComposeData() ?: error("Compose devcontainer is not valid")
}
