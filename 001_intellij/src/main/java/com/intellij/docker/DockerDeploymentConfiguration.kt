package com.intellij.docker

import com.intellij.docker.agent.settings.DockerEnvVar

/**
 * The settings of a Docker run configuration: what it deploys to a Docker connection. The image is named by [imageTag] (tags
 * separated by commas), or built from the Dockerfile at [sourceFilePath], relative to the project unless absolute; the
 * container gets [containerName] and the `docker run` options [runCliOptions].
 */
class DockerDeploymentConfiguration {
  var imageTag: String? = null
  var sourceFilePath: String? = null
  var buildArgs: List<DockerEnvVar>? = null
  var buildCliOptions: String? = null
  var containerName: String? = null
  var runCliOptions: String? = null
  var debugPort: Int? = null

  /** The image, when one tag names it. */
  var theOnlyImageTag: String?
    get() = getSeparateImageTags().singleOrNull()
    set(value) {
      imageTag = value
    }

  fun getSeparateImageTags(): Array<String> = imageTag?.splitTags() ?: emptyArray()
}

/** The tags of a comma-separated list, without blanks. */
fun String.splitTags(): Array<String> = split(',').map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
