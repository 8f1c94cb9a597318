package com.intellij.docker

import com.intellij.docker.agent.settings.DockerEnvVar

/**
 * The settings of a Docker run configuration: what it deploys to a Docker connection. The image is named by [imageTag] (tags
 * separated by commas), or built from the Dockerfile at [sourceFilePath], relative to the project unless absolute; the
 * container gets [containerName] and the `docker run` options [runCliOptions]. A Docker Compose deployment names its compose files
 * ([sourceFilePath] and [secondarySourceFiles]), the [services] to start (all when empty) and the options of `docker compose up`
 * (the `isUp...`/`up...` settings) and of `docker compose down`.
 */
class DockerDeploymentConfiguration {
  /**
   * Tags are separated by commas, for example "app:1, app:latest".
   */
  var imageTag: String? = null
  var sourceFilePath: String? = null
  var buildArgs: List<DockerEnvVar>? = null
  var buildCliOptions: String? = null
  /** The folder the image is built in; the Dockerfile's when none. */
  var contextFolderPath: String? = null
  var containerName: String? = null
  var runCliOptions: String? = null
  /**
   * Null when the run has no debug port.
   */
  var debugPort: Int? = null

  var secondarySourceFiles: List<String> = emptyList()
  var services: List<String> = emptyList()
  var isUpDetach: Boolean = false
  var isUpAttachDependencies: Boolean = false
  var isUpNoStart: Boolean = false
  var isUpNoDeps: Boolean = false
  var isUpForceRecreate: Boolean = false
  var isUpNoRecreate: Boolean = false
  var isUpAlwaysRecreate: Boolean = false
  var isUpRenewAnonVolumes: Boolean = false
  var isUpRemoveOrphans: Boolean = false
  var isUpNoBuild: Boolean = false
  var isUpBuild: Boolean = false
  var isUpAbortOnContainerExit: Boolean = false
  /**
   * Empty when the option is not set.
   */
  var upExitCodeFromService: String = ""
  var upTimeout: String = ""
  /**
   * The number of containers each named service is scaled to.
   */
  var upScaledServices: Map<String, Int> = emptyMap()
  var isEnableCompatibilityMode: Boolean = false
  var removeOrphansOnComposeDown: Boolean = false
  var isRemoveVolumesOnComposeDown: Boolean = false
  var removeImagesOnComposeDown: DockerComposeRemoveImagesOnDown = DockerComposeRemoveImagesOnDown.NONE

  /** The image, when one tag names it. */
  var theOnlyImageTag: String?
    get() = getSeparateImageTags().singleOrNull()
    set(value) {
      // Setting replaces the whole tag list; null clears it.
      imageTag = value
    }

  /**
   * Null gives none. For example, " a:1, ,b " gives ["a:1", "b"], and theOnlyImageTag is then null
   * because two tags remain.
   */
  fun getSeparateImageTags(): Array<String> = imageTag?.splitTags() ?: emptyArray()
}

/** The tags of a comma-separated list, without blanks. */
fun String.splitTags(): Array<String> = split(',').map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
