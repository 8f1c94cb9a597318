package com.intellij.docker

import com.intellij.docker.agent.DockerAgent

suspend fun DockerCloudConfiguration.createAgent(): DockerAgent {
  // The agent lives in a child scope of the shared Docker coroutine scope.
  val agent = DockerAgent.createInstance(DockerMainCoroutineScopeHolder.getInstance().createChildScope())
  val connector = DockerAgentConnector(this, agent)
  // The agent is returned only after connect() returns.
  connector.connect()
  return agent
}
