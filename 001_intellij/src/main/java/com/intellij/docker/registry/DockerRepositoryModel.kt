package com.intellij.docker.registry

import com.intellij.docker.agent.DockerAgentRepositoryConfig
import com.intellij.docker.agent.DockerAuthConfig

/**
 * Where to push an image: the registry's address (Docker Hub when null), the repository, the tag, and the credentials.
 */
data class DockerRepositoryModel(
  val registryAddress: String?,
  val repository: String,
  val tag: String?,
  val username: String? = null,
  val password: String? = null,
)

class DockerAgentRepositoryConfigImpl(private val model: DockerRepositoryModel) : DockerAgentRepositoryConfig {
  override val authConfig: DockerAuthConfig?
    get() = model.username?.let { DockerAuthConfig(model.registryAddress, it, model.password) }
  override val qualifiedRepository: String
    get() = model.registryAddress?.let { "${it.trimEnd('/')}/${model.repository}" } ?: model.repository
  /**
   * No tag means "latest".
   */
  override val tag: String get() = model.tag ?: "latest"

  /** The repository with its tag, as `docker push` takes it. */
  val qualifiedTag: String get() = "$qualifiedRepository:$tag"
}
