/*
 * Handles a container removal by dropping it from the cache, updating its compose service's
 * status, then recomputing attachments for every cached volume.
 */
package com.intellij.docker

import com.intellij.docker.agent.events.DockerEvent

internal suspend fun DockerRuntimesManager.removeContainerAndUpdateVolumes(event: DockerEvent) {
  val container = myContainers.remove(event.elementId)
  container?.composeData?.let { composeData ->
    findComposeService(composeData.project, composeData.service)?.updateParentAndSelfStatus()
  }
  // Every volume is rechecked because the removed container may have used any of them.
  for (v in myVolumes.values) {
    computeAttachedVolumes(v)
  }
}
