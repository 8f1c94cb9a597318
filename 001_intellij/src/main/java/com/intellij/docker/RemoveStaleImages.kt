/*
 * Drops cached images whose ids no longer appear in the agent's current image list and leaves the
 * matching entries untouched.
 */
package com.intellij.docker

import com.intellij.docker.utils.getOrEmptyArrayAndLogException

internal suspend fun DockerRuntimesManager.removeStaleImages() {
  // Collecting the ids into a set keeps each membership check cheap.
  context.agent.obtainImages(null, false)
    .getOrEmptyArrayAndLogException(DockerRuntimesManager.logger)
    .map { it.imageId }
    .toSet()
    .let { imageIds ->
      myImages.removeEntriesBy { !imageIds.contains(it.key) }
    }
}
