/*
 * Reads the first compose format, where there is no `services` key: every top-level key Jackson
 * meets goes through the any-setter and becomes a service, kept in file order.
 */
package com.intellij.docker.agent.compose.beans.v1

import com.fasterxml.jackson.annotation.JsonAnySetter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import com.intellij.docker.agent.compose.beans.DockerComposeDeserializer
import com.intellij.docker.agent.compose.beans.DockerComposeService

/**
 * The first compose format: every top-level key is a service.
 */
class DockerComposeConfigurationV1 : DockerComposeConfiguration {
  /**
   * Ignored by Jackson, so no top-level key binds to it; the LinkedHashMap keeps services in the
   * order of the file.
   */
  @get:JsonIgnore
  override val services: MutableMap<String, DockerComposeService> = LinkedHashMap()

  /**
   * Called once for each top-level key; a repeated name replaces the earlier service.
   */
  @JsonAnySetter
  fun addService(name: String, value: Any?) {
    services[name] = DockerComposeDeserializer.mapper.convertValue(value, DockerComposeService::class.java)
  }
}
