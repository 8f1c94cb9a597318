package com.intellij.docker.agent.devcontainers.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import com.fasterxml.jackson.databind.JsonNode
import com.intellij.docker.agent.util.jsonMapper

/**
 * The WaitFor constant names are the JSON strings, hence lowercase.
 */
object DevcontainerProperties {
  /**
   * The lifecycle command that creating a devcontainer waits for; the later ones run on in the background.
   */
  @Suppress("EnumEntryName")
  enum class WaitFor { initializeCommand, onCreateCommand, updateContentCommand, postCreateCommand, postStartCommand, postAttachCommand }

  /**
   * A lifecycle command as devcontainer.json gives it: a shell line, an argument array, or an object of named commands
   * of either kind.
   */
  class LifecycleCommand @JsonCreator(mode = JsonCreator.Mode.DELEGATING) constructor(@get:JsonValue val value: JsonNode) {
    /**
     * Each command as the arguments to run; a shell line runs through `/bin/sh -c`.
     */
    fun toCommandLines(): List<List<String>> = when {
      // A string is one shell line: `npm ci && npm test` runs as `/bin/sh -c "npm ci && npm
      // test"`.
      value.isTextual -> listOf(listOf("/bin/sh", "-c", value.textValue()))
      // Elements are taken as text and run without a shell, so a number element 3 becomes `3`.
      value.isArray -> listOf(value.map { it.asText() })
      // Named commands keep the object's order and may nest.
      value.isObject -> value.properties().flatMap { LifecycleCommand(it.value).toCommandLines() }
      else -> emptyList()
    }

    override fun toString(): String = value.toString()
  }
}

/**
 * A mount, written as `type=bind,source=/a,target=/b[,readonly]` or as an object with those keys.
 */
class DevcontainerMount(val type: String, val source: String?, val target: String, val readOnly: Boolean = false) {

  /**
   * This string is both the JSON form and the equality key, e.g.
   * `type=bind,source=/a,target=/b,readonly`.
   */
  @JsonValue
  override fun toString(): String = listOfNotNull("type=$type", source?.let { "source=$it" }, "target=$target", "readonly".takeIf { readOnly })
    .joinToString(",")

  override fun equals(other: Any?): Boolean = other is DevcontainerMount && other.toString() == toString()
  override fun hashCode(): Int = toString().hashCode()

  companion object {
    // An object is turned into the string form: true booleans become bare keys, and false ones
    // become empty entries that parse drops.
    @JvmStatic
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    fun fromJson(node: JsonNode): DevcontainerMount =
      if (node.isTextual) parse(node.textValue())
      else parse(node.properties().joinToString(",") { (key, value) -> if (value.isBoolean) (if (value.booleanValue()) key else "") else "$key=${value.asText()}" })

    fun parse(spec: String): DevcontainerMount {
      val entries = spec.split(',').map { it.trim() }.filter { it.isNotEmpty() }
      // Keys are case-insensitive and values aren't; a bare entry like `readonly` maps to an empty
      // value, and a repeated key keeps the last one.
      val values = entries.associate { entry -> entry.substringBefore('=').lowercase() to entry.substringAfter('=', "") }
      // The target may also be given as dst or destination; without any of them the mount is
      // rejected.
      val target = values["target"] ?: values["dst"] ?: values["destination"] ?: throw IllegalArgumentException("A mount needs a target: $spec")
      // type defaults to volume; readonly or ro counts only when bare or `true`.
      return DevcontainerMount(
        type = values["type"] ?: "volume",
        source = values["source"] ?: values["src"],
        target = target,
        readOnly = (values["readonly"] ?: values["ro"])?.let { it.isEmpty() || it == "true" } ?: false,
      )
    }
  }
}

/**
 * The `devcontainer.metadata` label of an image: the configuration parts that built it, in order.
 */
class DevcontainerImageMetadataModel(val entries: List<com.intellij.docker.agent.devcontainers.DevcontainerJsonModel>) {
  companion object {
    fun fromString(metadata: String): DevcontainerImageMetadataModel {
      val node = jsonMapper.readTree(metadata)
      // A single object is read as a list of one entry.
      val nodes = if (node.isArray) node.toList() else listOf(node)
      return DevcontainerImageMetadataModel(nodes.map { com.intellij.docker.agent.devcontainers.DevcontainerJsonModel.fromNode(it) })
    }
  }
}
