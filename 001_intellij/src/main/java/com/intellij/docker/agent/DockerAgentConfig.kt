package com.intellij.docker.agent

/**
 * How an agent reaches its engine, as a connection configurator found it.
 */
sealed interface DockerAgentConfig {
  /** The engine at the API URL (with the TLS certificates) that [connectionInfo] names. */
  class WithConnectionInfo(val connectionInfo: DockerConnectionInfo) : DockerAgentConfig

  /** The engine behind a socket, found once the agent connects. */
  class WithConnectionViaSocket(val socketConnection: suspend () -> DockerConnectionInfo) : DockerAgentConfig
}

/** What the Docker CLI of a connection needs to reach its engine. */
interface DockerCliConnectionHint

/** The CLI's own default: DOCKER_HOST or its current context. */
object DefaultDockerCliConnection : DockerCliConnectionHint
