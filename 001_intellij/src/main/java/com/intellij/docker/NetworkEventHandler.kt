/*
 * Handles a Docker network event by looking the network up by the event's element id and updating
 * or creating its runtime, with a failed lookup logged and skipped.
 */
package com.intellij.docker

import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.utils.getOrNullAndLogException

internal class NetworkEventHandler(private val manager: DockerRuntimesManager, private val event: DockerEvent) {
  suspend operator fun invoke() {
    manager.context.agent.findNetwork(event.elementId)
      .getOrNullAndLogException(DockerRuntimesManager.logger)
      ?.let { network ->
        manager.updateOrCreateNetworkRuntime(network)
      }
  }
}
