/*
 * Adapts stored deployment settings to the DockerAgentDeploymentConfig contract. Most values pass
 * through as given, while the container-related ones come from the optional containerOptions. A
 * null containerOptions means the image is only built: there are no run options, both
 * keep-existing and create-only are false, and the create command is left as the default getter
 * builds it.
 */
package com.intellij.docker.agent

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.settings.DockerEnvVar
import java.io.File

class CreatedDockerDeploymentConfig(
  override val file: File?,
  private val isArchive: Boolean,
  private val buildArgsValues: Array<DockerEnvVar>?,
  private val customBuildOptionsValues: Array<String>?,
  private val contextFolder: File?,
  private val containerOptions: DockerDeploymentConfig.ForContainer?,
  private val imageTagsValues: Array<String>?,
  private val pullImageValue: DockerAgentDeploymentConfig.PullImage,
) : DockerAgentDeploymentConfig {

  override val isFileArchive: Boolean get() = isArchive
  override val buildArgs: Array<DockerEnvVar>? get() = buildArgsValues
  override val customBuildOptions: Array<String>? get() = customBuildOptionsValues
  override val customContextFolder: File? get() = contextFolder
  /**
   * A new array is built on each read. It is null when there are no container options or no run
   * options.
   */
  override val customRunOptions: Array<String>? get() = containerOptions?.runOptions?.toTypedArray()
  override val imageTags: Array<String>? get() = imageTagsValues
  override val isBuildImageOnly: Boolean
    get() = containerOptions == null
  override val isKeepExistingContainer: Boolean
    get() = containerOptions?.keepExistingContainer ?: false
  override val isCreateContainerOnly: Boolean
    get() = containerOptions?.let { !it.start } ?: false

  override val pullImage: DockerAgentDeploymentConfig.PullImage get() = pullImageValue

  override val containerCmdConfig: CreateContainerCmd
    get() {
      // With no override builder, an empty lambda keeps the command unchanged. Otherwise the
      // builder changes the command that the interface's default getter produced, before it is
      // returned.
      val prepareConfig = containerOptions?.overrideBuilder ?: {}
      return super.containerCmdConfig.apply { prepareConfig(this) }
    }
}
