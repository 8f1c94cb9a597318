/*
 * Function object that reads the storage option map from a HostConfig.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object StorageOptGetter : (HostConfig) -> Map<String, String>? {
  /**
   * Returns the stored map as is, null included.
   */
  override fun invoke(config: HostConfig): Map<String, String>? = config.storageOpt
}
