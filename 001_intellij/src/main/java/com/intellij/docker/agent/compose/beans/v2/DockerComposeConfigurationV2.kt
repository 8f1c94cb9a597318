package com.intellij.docker.agent.compose.beans.v2

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import com.intellij.docker.agent.compose.beans.DockerComposeService

/**
 * Formats 2 and 3 and the compose specification: services, networks and volumes under their own keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DockerComposeConfigurationV2(
  val version: String? = null,
  val name: String? = null,
  override val services: Map<String, DockerComposeService> = emptyMap(),
  val networks: Map<String, Any?>? = null,
  val volumes: Map<String, Any?>? = null,
) : DockerComposeConfiguration
