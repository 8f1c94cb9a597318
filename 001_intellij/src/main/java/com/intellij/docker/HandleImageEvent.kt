/*
 * Reconciles the image cache after an image event by fetching the agent's full image list and
 * keying it by image id.
 */
package com.intellij.docker

import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.utils.getOrEmptyArrayAndLogException

internal suspend fun DockerRuntimesManager.handleImageEvent(event: DockerEvent) {
  context.agent.obtainImages(null, false)
    .getOrEmptyArrayAndLogException(DockerRuntimesManager.logger)
    .associateBy { it.imageId }
    .let { agentImages ->
      val imageId = event.elementId
      // If the event's image is absent from the agent, only its cached entry is dropped; otherwise
      // the whole cache is updated from the fetched images.
      if (!agentImages.containsKey(imageId)) {
        myImages.remove(imageId)
      }
      else {
        updateImages(agentImages.values)
      }
    }
}
