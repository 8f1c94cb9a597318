/*
 * Runs the inspect command for a listed container's id and packs the derived container config, its
 * state and the raw inspect response into one info object.
 */
@file:JvmName("DockerAgentContainerImplKt")

package com.intellij.docker.agent.impl

import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.model.Container
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.agent.util.toContainerCmdConfig

internal suspend fun DockerClient.inspectContainer(container: Container) : DockerAgentContainerInfo {
  // If the call yields null, !! throws NullPointerException.
  val inspectResponse = inspectContainerCmd(container.id).execOnIO()!!
  return DockerAgentContainerInfo(inspectResponse.toContainerCmdConfig(), inspectResponse.state, inspectResponse)
}
