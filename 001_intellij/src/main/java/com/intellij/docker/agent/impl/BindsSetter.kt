/*
 * Passes the given binds through a VolumeMapper's expandPath, using the injected path mapper. It
 * then replaces the host config's binds with the expanded array.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.HostConfig
import com.intellij.docker.agent.DockerAgentPathMapper

internal class BindsSetter(private val pathMapper: DockerAgentPathMapper) : (HostConfig, Array<Bind>) -> Unit {
  override fun invoke(config: HostConfig, binds: Array<Bind>) {
    val mappedBinds = VolumeMapper(pathMapper).expandPath(binds)
    config.setBinds(*mappedBinds)
  }
}
