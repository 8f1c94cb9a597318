/*
 * Handles a Docker container event by looking the container up by its element id and updating or
 * creating its runtime, with a failed lookup logged and skipped. It then launches background work
 * in the manager's scope that re-inspects the container up to three times and, separately, updates
 * images, refreshing the server runtime presentation after each success.
 */
package com.intellij.docker

import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.runtimes.DockerVolumeRuntimeImpl
import com.intellij.docker.utils.getOrNullAndLogException

import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ContainerEventHandler(private val manager: DockerRuntimesManager, private val event: DockerEvent) {
  suspend operator fun invoke() {
    manager.context.agent.findContainer(event.elementId)
      .getOrNullAndLogException(DockerRuntimesManager.logger)
      ?.let { container ->
        manager.updateOrCreateContainerRuntime(container)
      }
    // Only a create event makes every volume in myVolumes recompute its attached volumes.
    if (event is DockerEvent.Container.Create) {
      manager.myVolumes.values.forEach { volume: DockerVolumeRuntimeImpl -> manager.computeAttachedVolumes(volume) }
    }
    // The work is launched in manager.scope, so invoke returns without waiting for the
    // re-inspections or the image update.
    manager.scope.launch {
      val manager = this@ContainerEventHandler.manager
      val event = this@ContainerEventHandler.event

      // re-inspect the container three times, refreshing the presentation after each successful inspection
      async {
        // Runs iterations 0, 1 and 2, and each number goes into the refresh log message.
        for (iteration in 0..2) {
          val container = manager.context.agent.findContainer(event.elementId)
            .getOrNullAndLogException(DockerRuntimesManager.logger)

          if (container != null) {
            manager.updateOrCreateContainerRuntime(container, true)
            manager.refreshServerRuntimePresentation({ "($iteration) refresh while waiting for the correct container inspection" })
            // A failed lookup skips this wait, so the next inspection follows at once.
            delay(500)
          }
        }
      }

      // update images, then refresh the presentation
      async {
        manager.updateImages()
        manager.refreshServerRuntimePresentation({
          "refresh after update images on docker event $event"
        })
      }
    }
  }
}
