package com.intellij.docker.view.registry.node

import com.intellij.docker.registry.DockerRegistryConfiguration

/**
 * The node of a registry in the Services view: its configuration, and the images (repository names) that its
 * provider's [listImages] gets from the registry.
 */
class DockerRegistryRoot(val registry: DockerRegistryConfiguration, private val listImages: suspend () -> List<String>) {
  /**
   * Calls the provider's function on every call; nothing is cached here.
   */
  suspend fun getImages(): List<String> = listImages()
}
