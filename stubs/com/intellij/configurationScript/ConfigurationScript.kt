// Stand-in for the maker's configuration-script plug-in: reads the project's `intellij.yaml` (or `.intellij.yaml`)
// into a tree and fills objects from a section of it.
package com.intellij.configurationScript

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import java.nio.file.Files
import java.nio.file.Path

private val yaml = ObjectMapper(YAMLFactory()).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

fun readProjectConfigurationFile(projectPath: Path): JsonNode? =
  listOf("intellij.yaml", ".intellij.yaml").map { projectPath.resolve(it) }.firstOrNull { Files.isRegularFile(it) }
    ?.let { file -> Files.newBufferedReader(file).use { yaml.readTree(it) } }

fun findValueNode(root: JsonNode, key: String): JsonNode? = root.get(key)?.takeIf { it.isObject }

fun readIntoObject(instance: Any, node: JsonNode) {
  yaml.readerForUpdating(instance).readValue<Any>(node)
}
