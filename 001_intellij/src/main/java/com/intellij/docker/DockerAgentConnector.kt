package com.intellij.docker

import com.intellij.docker.agent.DockerAgent

/**
 * Binds an agent to the engine a connection's settings name, with the Docker CLIs of that connection.
 */
class DockerAgentConnector(val configuration: DockerCloudConfiguration, val agent: DockerAgent) {
  fun connect() {
    agent.connect(configuration.connectionInfo, DockerCliFacadeImpl(this))
  }
}
