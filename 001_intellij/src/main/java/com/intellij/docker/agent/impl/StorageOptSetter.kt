/*
 * Function object that writes a storage option map onto a HostConfig.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

internal object StorageOptSetter : (HostConfig, Map<String, String>?) -> Unit {
  override fun invoke(config: HostConfig, storageOpt: Map<String, String>?) {
    // The nullable map goes straight to withStorageOpt.
    config.withStorageOpt(storageOpt)
  }
}
