package com.intellij.docker.agent.devcontainers.merge

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.BooleanNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.docker.agent.devcontainers.DevcontainerBuildConfig
import com.intellij.docker.agent.devcontainers.DevcontainerJsonModel
import com.intellij.docker.agent.devcontainers.model.DevcontainerImageMetadataModel

private val MAP_PROPERTIES = setOf("containerEnv", "remoteEnv", "features")
private val LIST_PROPERTIES = setOf("mounts", "capAdd", "securityOpt", "runArgs", "appPort")
private val FLAG_PROPERTIES = setOf("init", "privileged")

/**
 * The image's metadata first, then the model over it: maps are joined, lists add what is new, a flag set anywhere
 * stays set, and any other property takes the last value given. Null when the image has no metadata entries.
 */
fun DevcontainerBuildConfig.mergeWithImageMetadata(metadata: DevcontainerImageMetadataModel): DevcontainerBuildConfig? {
  // No entries means nothing to merge, and callers get null rather than an unchanged copy.
  if (metadata.entries.isEmpty()) return null
  // The model goes last so it overrides the image. reduce never sees an empty list, since the
  // model is always in it.
  val merged = (metadata.entries + devcontainerJsonModel)
    .map { DevcontainerJsonModel.toNode(it) }
    .reduce { base, next -> merge(base, next) }
  return copy(devcontainerJsonModel = DevcontainerJsonModel.fromNode(merged))
}

private fun merge(base: ObjectNode, next: ObjectNode): ObjectNode {
  val result = base.deepCopy()
  next.properties().forEach { (key, value) ->
    val old: JsonNode? = result.get(key)
    val newValue = when {
      old == null -> value
      // Base keys stay and keys in next replace them: {A:1} then {A:2,B:3} gives {A:2,B:3}.
      key in MAP_PROPERTIES && old.isObject && value.isObject -> (old.deepCopy() as ObjectNode).setAll<ObjectNode>(value as ObjectNode)
      // Keeps the base order and adds unseen entries; mounts compare by their string form.
      key in LIST_PROPERTIES && old.isArray && value.isArray -> result.arrayNode().addAll(old.toList().union(value.toList()))
      // init or privileged set true in any entry stays true.
      key in FLAG_PROPERTIES -> BooleanNode.valueOf(old.asBoolean() || value.asBoolean())
      else -> value
    }
    result.set<JsonNode>(key, newValue)
  }
  return result
}
