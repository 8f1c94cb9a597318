/*
 * Refreshes the cached images by calling updateImages with no explicit image list.
 */
package com.intellij.docker

internal suspend fun DockerRuntimesManager.refreshImages() {
  updateImages()
}
