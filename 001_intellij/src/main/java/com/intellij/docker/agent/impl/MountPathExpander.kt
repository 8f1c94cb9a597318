package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Mount
import com.intellij.docker.agent.DockerAgentPathMapper

// Sets the mounts on the config after expanding their paths through the path mapper
internal class MountPathExpander(private val pathMapper: DockerAgentPathMapper) : (HostConfig, List<Mount>) -> Unit {
  /**
   * A new MountMapper is built on every call, so nothing carries over between calls; mounts must
   * be non-null here, unlike the other setters.
   */
  override fun invoke(config: HostConfig, mounts: List<Mount>) {
    config.withMounts(MountMapper(pathMapper).expandPath(mounts))
  }
}
