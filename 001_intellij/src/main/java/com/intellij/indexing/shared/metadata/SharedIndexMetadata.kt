/*
 * Serializes chunk metadata to pretty-printed JSON and parses it back, all through the one Jackson
 * mapper held in the companion. write builds four top-level sections: sources, intellij, indexes
 * and an optional statistics section. writeVersionInfo emits only intellij and indexes, built by
 * the same helpers. readSharedIndexMetadata reads the file at the fixed name under a chunk root,
 * but it reads back only sources, indexes and statistics.
 */
package com.intellij.indexing.shared.metadata

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.ide.plugins.PluginEnabler
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.indexing.shared.download.SharedIndexLineup
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.openapi.application.ApplicationInfo
import java.nio.file.Files
import java.nio.file.Path

/**
 * What a shared index chunk holds: its name and kind, the index versions it was built with, the generator's
 * additions (jars, packages, project and commit, line-up) and statistics. Written as JSON beside the chunk's data.
 */
class SharedIndexMetadata(
  val chunkName: String,
  val kind: String,
  val indexInfrastructureVersion: SharedIndexInfrastructureVersion,
  val additionalMetadata: SharedIndexMetadataInfo?,
  val generationStatistics: SharedIndexGenerationStatistics?,
) {
  companion object {
    /**
     * The file name of the metadata inside a chunk root; getMetadataPath and
     * readSharedIndexMetadata both resolve it there.
     */
    const val metadataPath: String = "shared-index.metadata.json"

    private val mapper = jacksonObjectMapper()

    fun getMetadataPath(chunkRoot: Path): Path = chunkRoot.resolve(metadataPath)

    /** The version part alone, with the program that wrote it. */
    fun writeVersionInfo(version: SharedIndexInfrastructureVersion): ByteArray =
      mapper.writerWithDefaultPrettyPrinter().writeValueAsBytes(mapper.createObjectNode().also { root ->
        root.set<JsonNode>("intellij", intellijNode())
        root.set<JsonNode>("indexes", versionNode(version))
      })

    /** Writes the metadata to [path] and returns the bytes written. */
    fun write(info: SharedIndexMetadata, path: Path): ByteArray {
      val root = mapper.createObjectNode()
      // The format number is written as 1, but readSharedIndexMetadata never checks it.
      root.put("metadata_version", 1)
      root.putObject("sources").apply {
        put("name", info.chunkName)
        put("kind", info.kind)
        // The info object goes under sources, so readSharedIndexMetadata looks for it there rather
        // than at the root.
        info.additionalMetadata?.let { set<JsonNode>("info", mapper.valueToTree(it)) }
      }
      // The intellij section describes the running program (build and plugins), and the reader
      // ignores it.
      root.set<JsonNode>("intellij", intellijNode())
      root.set<JsonNode>("indexes", versionNode(info.indexInfrastructureVersion))
      info.generationStatistics?.let { root.set<JsonNode>("statistics", mapper.valueToTree(it)) }
      val bytes = mapper.writerWithDefaultPrettyPrinter().writeValueAsBytes(root)
      // Creates the missing parent folders first, so the metadata can be written into a new chunk
      // folder; a bare file name has no parent, and then nothing is created.
      path.parent?.let { Files.createDirectories(it) }
      Files.write(path, bytes)
      return bytes
    }

    /** Reads the metadata of a chunk folder; null when there is none. */
    fun readSharedIndexMetadata(chunkRoot: Path): SharedIndexMetadata? {
      val file = getMetadataPath(chunkRoot)
      if (!Files.isRegularFile(file)) return null
      // A file whose root is valid JSON but not an object yields null, while text that is not JSON
      // still makes readTree throw.
      val root = mapper.readTree(Files.readAllBytes(file)) as? ObjectNode ?: return null
      val sources = root.get("sources") ?: return null
      val indexes = root.get("indexes") ?: return null
      // Turns one version section into a map; a missing section gives an empty map, and each value
      // is taken as its text.
      fun map(name: String): Map<String, String> =
        indexes.get(name)?.properties()?.associate { it.key to it.value.asText() }.orEmpty()
      // The stored weak_hash is not read: the rebuilt version recomputes its hash from these maps,
      // and isSuitableMetadata compares those hashes. The argument order mirrors the section names
      // written by versionNode.
      val version = SharedIndexInfrastructureVersion(map("base_indexes"), map("file_based"), map("stub"),
                                                     map("stub_file_element_types"), map("composite_binary_stub_file_builders"))
      return SharedIndexMetadata(sources.get("name").asText(), sources.get("kind").asText(), version,
                                 sources.get("info")?.let { mapper.treeToValue(it, SharedIndexMetadataInfo::class.java) },
                                 root.get("statistics")?.let { mapper.treeToValue(it, SharedIndexGenerationStatistics::class.java) })
    }

    /**
     * Built fresh on each call, so the build and plugin lists are those of the program at the time
     * it writes.
     */
    private fun intellijNode(): ObjectNode = mapper.createObjectNode().apply {
      put("build", ApplicationInfo.getInstance().build)
      putArray("loaded_plugins").apply { PluginManagerCore.getLoadedPlugins().forEach { addObject().put("id", it.pluginId.idString) } }
      putArray("disabled_plugins").apply { PluginEnabler.getInstance().disabled.forEach { addObject().put("id", it.idString) } }
    }

    private fun versionNode(version: SharedIndexInfrastructureVersion): ObjectNode = mapper.createObjectNode().apply {
      put("weak_hash", version.weakVersionHash)
      // Sorting fixes the key order (entries with keys b and a are written as a then b), so equal
      // versions always give identical bytes.
      set<JsonNode>("base_indexes", mapper.valueToTree(version.baseIndexes.toSortedMap()))
      set<JsonNode>("file_based", mapper.valueToTree(version.fileBasedIndexVersions.toSortedMap()))
      set<JsonNode>("stub", mapper.valueToTree(version.stubIndexVersions.toSortedMap()))
      set<JsonNode>("stub_file_element_types", mapper.valueToTree(version.stubFileElementTypeVersions.toSortedMap()))
      set<JsonNode>("composite_binary_stub_file_builders", mapper.valueToTree(version.compositeBinaryStubFileBuilderVersions.toSortedMap()))
    }
  }
}

/** The generator's additions to a chunk's metadata. */
data class SharedIndexMetadataInfo(
  val jarNames: Set<String>? = null,
  val sdkPackages: String? = null,
  val includePackages: Set<String>? = null,
  val projectId: String? = null,
  val commitId: String? = null,
  val lineup: SharedIndexLineup? = null,
) {
  /**
   * Returns a copy with only the line-up replaced; the receiver stays as it was.
   */
  fun specifyLineup(lineup: SharedIndexLineup): SharedIndexMetadataInfo = copy(lineup = lineup)
}

/** Number of indexed files per file-based index and per stub file element type. */
data class SharedIndexGenerationStatistics(
  val fileBasedIndexUsages: Map<String, Int> = emptyMap(),
  val stubFileElementTypeUsages: Map<String, Int> = emptyMap(),
)
