package com.intellij.docker.agent

/**
 * A repository of a registry with the tag to pull or push, and the credentials for it.
 */
interface DockerAgentRepositoryConfig {
  val authConfig: DockerAuthConfig?
  val qualifiedRepository: String
  val tag: String
  /**
   * Null unless overridden: no platform and no digest are requested.
   */
  val platform: String? get() = null
  val digest: String? get() = null
}

data class DockerAuthConfig(val registryAddress: String?, val username: String?, val password: String?)
