package com.intellij.docker.agent.auth

import com.github.dockerjava.api.model.AuthConfig

/**
 * The credentials the engine is given for the registries it pulls from and pushes to.
 */
interface DockerAuthProvider {
  /**
   * The registry hosts this provider holds credentials for, each one a key for getAuthConfig.
   */
  suspend fun listAllSupportedHosts(): List<String>

  /** The credentials for [host], null when there are none. */
  suspend fun getAuthConfig(host: String): AuthConfig?
}
