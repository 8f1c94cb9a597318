package com.intellij.docker.agent.cli

/**
 * All possible Docker-CLIs: docker, docker-compose, etc.
 */
interface DockerCliFacade {
  /**
   * The result is nullable, so callers must handle a null map.
   */
  suspend fun fetchHostEnvs(): Map<String, String>?

  fun docker(): DockerCli = docker(null)
  fun docker(exePath: String?): DockerCli
  fun general(exePath: String): Cli
}
