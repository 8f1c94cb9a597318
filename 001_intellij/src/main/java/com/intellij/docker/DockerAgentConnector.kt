package com.intellij.docker

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerConnectionInfo
import com.intellij.docker.auth.DockerRegistryAwareAuthProvider

/**
 * Binds an agent to the engine a connection's settings name, with the Docker CLIs of that connection; the credentials of the
 * IDE's registries back the agent's own.
 */
class DockerAgentConnector(val configuration: DockerCloudConfiguration, val agent: DockerAgent) {
  fun connect(connectionInfo: DockerConnectionInfo = configuration.connectionInfo) {
    agent.connect(connectionInfo, DockerCliFacadeImpl(this))
    // The provider is wrapped after connecting, so the registries' credentials back whatever
    // provider the agent holds once connected.
    agent.authProvider = DockerRegistryAwareAuthProvider(agent.authProvider)
  }
}
