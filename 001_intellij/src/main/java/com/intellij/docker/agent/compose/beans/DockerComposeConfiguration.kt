package com.intellij.docker.agent.compose.beans

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A compose file, in whichever format it is written; [DockerComposeDeserializer.mapper] reads it.
 */
interface DockerComposeConfiguration {
  /**
   * Keyed by service name.
   */
  val services: Map<String, DockerComposeService>
}

/**
 * One service of a compose file, with the settings read here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DockerComposeService(
  val image: String? = null,
  val build: Any? = null,
  val command: Any? = null,
  val environment: DockerComposeEnvironment? = null,
  val ports: List<String>? = null,
  val volumes: List<Any>? = null,
  @param:JsonProperty("container_name") @get:JsonProperty("container_name")
  val containerName: String? = null,
  @param:JsonProperty("depends_on") @get:JsonProperty("depends_on")
  val dependsOn: Any? = null,
)

/**
 * The variables of a service, given as `NAME=value` entries or as a map; a name without a value maps to null.
 */
data class DockerComposeEnvironment(val variables: Map<String, String?>) {
  companion object {
    /**
     * "A=1" maps A to "1", "A" maps A to null, "A=" maps A to "" and "A=b=c" maps A to "b=c"; a
     * repeated name keeps its last value.
     */
    fun fromList(entries: List<String>?): DockerComposeEnvironment? =
      entries?.let { list -> DockerComposeEnvironment(list.associate { it.substringBefore('=') to if (it.contains('=')) it.substringAfter('=') else null }) }

    /**
     * Non-null values are turned into text, so 8080 becomes "8080"; null stays null.
     */
    fun fromMap(entries: Map<String, Any?>?): DockerComposeEnvironment? =
      entries?.let { map -> DockerComposeEnvironment(map.mapValues { it.value?.toString() }) }
  }
}

/**
 * How the file says its format: a `version` of 2 or 3, only a `services` key (the compose specification), or neither
 * (the first format, services at the top level).
 */
sealed class DockerComposeVersion {
  data class Explicit(val version: String) : DockerComposeVersion()
  data object Implicit : DockerComposeVersion()
  data object V1 : DockerComposeVersion()
}
