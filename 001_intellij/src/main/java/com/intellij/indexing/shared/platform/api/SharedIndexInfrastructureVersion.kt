package com.intellij.indexing.shared.platform.api

import com.intellij.indexing.shared.metadata.SharedIndexMetadata
import com.intellij.indexing.shared.platform.impl.SharedIndexInfrastructure
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.tree.IStubFileElementType
import com.intellij.util.indexing.FileBasedIndexImpl
import com.intellij.util.indexing.IndexInfrastructureVersionBase
import java.security.MessageDigest

/**
 * The versions of the indexes that shared indexes are made of; a chunk is usable where its versions equal the
 * program's. The weak hash condenses all of them.
 */
class SharedIndexInfrastructureVersion(
  baseIndexes: Map<String, String>,
  fileBasedIndexVersions: Map<String, String>,
  stubIndexVersions: Map<String, String>,
  stubFileElementTypeVersions: Map<String, String>,
  compositeBinaryStubFileBuilderVersions: Map<String, String>,
) : IndexInfrastructureVersionBase(baseIndexes, fileBasedIndexVersions, stubIndexVersions, stubFileElementTypeVersions,
                                   compositeBinaryStubFileBuilderVersions) {

  /**
   * Computed once, so the maps must not change after construction. Each group becomes one line
   * "k1=v1;k2=v2" with keys sorted, so insertion order does not matter; an empty group still takes
   * its line.
   */
  val weakVersionHash: String by lazy {
    val text = listOf(baseIndexes, fileBasedIndexVersions, stubIndexVersions, stubFileElementTypeVersions, compositeBinaryStubFileBuilderVersions)
      .joinToString("\n") { m -> m.toSortedMap().entries.joinToString(";") { "${it.key}=${it.value}" } }
    // Keeps the first 16 hex characters, that is 64 of the 256 bits.
    MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }.take(16)
  }

  /**
   * Only the hashes are compared, so equal hashes count as equal versions.
   */
  fun isSuitableMetadata(metadata: SharedIndexMetadata): Boolean =
    metadata.indexInfrastructureVersion.weakVersionHash == weakVersionHash

  override fun toString(): String = "SharedIndexInfrastructureVersion($weakVersionHash)"

  companion object {
    private val STUB_FILE_ELEMENT_TYPES = ExtensionPointName<IStubFileElementType<*>>("com.intellij.stubElementTypeHolder")

    /** The versions of the indexes registered in the running program. */
    @JvmStatic
    fun getIdeVersion(): SharedIndexInfrastructureVersion = SharedIndexInfrastructureVersion(
      mapOf("shared-index-infrastructure" to SharedIndexInfrastructure().getVersion().toString()),
      FileBasedIndexImpl.instance.registeredIndexes.associate { it.name.name to it.version.toString() },
      emptyMap(),
      STUB_FILE_ELEMENT_TYPES.extensionList.associate { getStubFileElementTypeKey(it) to it.stubVersion.toString() },
      emptyMap(),
    )
  }
}

enum class IndexInfrastructureOs {
  WINDOWS, MAC, LINUX;

  companion object {
    /**
     * Gives "windows", "mac", "linux".
     */
    fun textValues(): List<String> = values().map { it.name.lowercase() }
  }
}

/** The program's index state for generating shared indexes: the supported systems and the content hashes used. */
class IdeSharedIndexesState(
  val supportedOs: List<IndexInfrastructureOs> = IndexInfrastructureOs.values().toList(),
  val hashGenerators: Set<String> = emptySet(),
) {
  /**
   * Recomputed from the registered indexes on every access.
   */
  val indexVersion: SharedIndexInfrastructureVersion get() = SharedIndexInfrastructureVersion.getIdeVersion()

  val noSizeLimitApplicableFileTypes: Set<com.intellij.openapi.fileTypes.FileType> get() = emptySet()

  fun withSupportedOs(os: List<IndexInfrastructureOs>): IdeSharedIndexesState = IdeSharedIndexesState(os, hashGenerators)

  /**
   * Only provider ids are kept; duplicates collapse into one.
   */
  fun withActualHashGeneratorVersions(usedHashes: Collection<com.intellij.indexing.shared.platform.hash.SharedIndexContentHash>): IdeSharedIndexesState =
    IdeSharedIndexesState(supportedOs, usedHashes.map { it.providerId }.toSet())
}

/** Size of a shared index storage and its number of chunks. */
data class SharedIndexStats(val sizeInBytes: Long, val numberOfChunks: Int) {
  /**
   * Example: 3 chunks of 2048 bytes gives "3 chunks, " followed by the formatted size.
   */
  fun toLogMessage(): String = "$numberOfChunks chunks, " + com.intellij.openapi.util.text.StringUtil.formatFileSize(sizeInBytes)
}

/** A store of shared index chunks that chunks can be added to. */
interface MutableSharedIndexStorage : java.io.Closeable {
  val storageId: String
  fun getSharedIndexStats(): SharedIndexStats
  fun isCompatibleChunk(chunkId: String): Boolean
  fun getChunkRoot(chunkId: String): java.nio.file.Path?
  fun appendChunk(chunkSourcePath: java.nio.file.Path, chunkId: String)
}
