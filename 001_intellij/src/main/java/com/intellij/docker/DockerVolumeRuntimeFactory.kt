/*
 * Wraps one agent volume as a String-to-runtime function; the key is ignored and each call builds
 * a new runtime from the manager's context and project.
 */
package com.intellij.docker

import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.runtimes.DockerVolumeRuntimeImpl

internal class DockerVolumeRuntimeFactory(
  private val manager: DockerRuntimesManager,
  private val volume: DockerAgentVolume,
) : (String) -> DockerVolumeRuntimeImpl {
  override fun invoke(it: String) = DockerVolumeRuntimeImpl(manager.context, volume, manager.project)
}
