package com.intellij.docker.runtimes

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.agent.DockerAgent
import com.intellij.remoteServer.configuration.RemoteServer

/**
 * What the runtimes of one Docker connection share: the connection, its agent and the manager that keeps them.
 */
class DockerRuntimeContext(
  val server: RemoteServer<DockerCloudConfiguration>,
  val agent: DockerAgent,
  val runtimesManager: DockerRuntimesManager,
)
