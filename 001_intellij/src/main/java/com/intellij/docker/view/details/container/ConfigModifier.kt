package com.intellij.docker.view.details.container

import com.github.dockerjava.api.command.CreateContainerCmd

/**
 * Writes a list edited on a container's dashboard (its port bindings, ...) into the configuration the container is recreated with.
 */
interface ConfigModifier<T> {
  /**
   * Gets the whole list as edited, not only the changed element.
   */
  fun modifyConfig(data: List<T>, config: CreateContainerCmd)
}
