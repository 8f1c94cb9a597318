/*
 * Converts volume bindings into client binds, expands their paths with a VolumeMapper built on the
 * injected path mapper, and writes the result to a HostConfig.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.settings.DockerVolumeBinding
import com.intellij.docker.agent.util.mapToClientBinds

internal class VolumeBindsSetter(private val pathMapper: DockerAgentPathMapper) : (HostConfig, Array<DockerVolumeBinding>) -> Unit {
  override fun invoke(config: HostConfig, value: Array<DockerVolumeBinding>) {
    // Binds are mapped to client form first, then path-expanded.
    val volumeBinds = VolumeMapper(pathMapper).expandPath(mapToClientBinds(value))
    config.withBinds(*volumeBinds)
  }
}
