package com.intellij.indexing.shared.generator

import com.intellij.indexing.shared.download.SharedIndexCompression
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.indexing.shared.platform.api.IndexInfrastructureOs
import com.intellij.indexing.shared.platform.api.SharedIndexInfrastructureVersion
import com.intellij.indexing.shared.platform.hash.DefaultSharedIndexContentHash
import com.intellij.indexing.shared.platform.hash.SharedIndexContentHash
import com.intellij.indexing.shared.platform.hash.SharedIndexHashProviders
import com.intellij.openapi.application.PathManager
import com.intellij.util.indexing.roots.IndexableFilesIterator
import java.nio.file.Path
import java.nio.file.Paths
import java.util.function.UnaryOperator

/**
 * @param chunk chunk for which the shared indexes are exported
 * @param compression desired archive compression
 * @param outputDir directory for storing the produced shared indexes
 * @param namePrefix the prefix for the names of the resulting archive
 *   (see [chunkNamePrefix] method for the default).
 * @param filterOutDuplicatesBeforeIndexing whether the files with copies of
 *   contents should be filtered out before they are given to index.
 * @param additionalIndexes names of indexes/extensions that are additionally computed into scanning results index
 * @param noStubTreeFileType file types for which stub trees should not be computed, stubs are computed otherwise
 * @param targetIndexedFilesListDump file path to store paths of indexed files
 * @param supportedOs list of [IndexInfrastructureOs.values] for which infra should be included into the resulting archive
 */
data class IndexesExporterRequest @JvmOverloads constructor(
  val chunk: IndexChunk,
  val compression: SharedIndexCompression,
  val outputDir: Path,
  val namePrefix: String = chunkNamePrefix(chunk),
  override val excludeFilesWithHashCollision: Boolean,
  val filterOutDuplicatesBeforeIndexing: Boolean = false,
  val additionalIndexes: Collection<String> = emptySet(),
  val noStubTreeFileType: Collection<String> = emptySet(),
  val targetIndexedFilesListDump: Path? = null,
  val supportedOs: List<IndexInfrastructureOs> = IndexInfrastructureOs.values().toList(),
  val additionalMetadata: SharedIndexMetadataInfo = SharedIndexMetadataInfo(),
  override val tempDir: Path = Paths.get(PathManager.getTempPath()),
  /**
   * Only required for tests
   */
  val testOnlyIndexVersionModifier: UnaryOperator<SharedIndexInfrastructureVersion>? = null,
  override val base: BaseIndex? = null,
  val additionalHashProviderIds: Set<String> = emptySet(),
  /**
   * Add hash to a generated index name.
   */
  val addHashToOutputNames: Boolean = true,
) : IndexedFilesCollectorParameters, IndexedFilesHashingTaskParameters {

  /**
   * Checks that every id in additionalHashProviderIds names a provider registered for metadata. It
   * should be called before export, because the constructor and withAdditionalHashProvider do not
   * validate ids.
   */
  fun ensureHashProvidersExist() {
    val allHashProviderIds = SharedIndexHashProviders.getSharedIndexHashingProvidersForMetadata().map { it.providerId }.toSet()
    for (providerId in additionalHashProviderIds) {
      // This is a Kotlin assert, so it only fires when JVM assertions are enabled. Otherwise
      // unknown ids pass through silently and are later never matched by isIncludedHashProvider.
      assert(allHashProviderIds.contains(providerId)) { "Additional hash provider for id `$providerId` is not found" }
    }
  }

  // Indexing covers exactly the chunk's root iterators, and this list is returned as is.
  override val indexableFilesIterators: List<IndexableFilesIterator>
    get() = chunk.rootIterators

  override fun isIncludedHashProvider(hash: SharedIndexContentHash): Boolean {
    // The default hash is always accepted. Any other hash passes only if its provider id was
    // listed in additionalHashProviderIds, so an empty set restricts hashing to the default
    // provider.
    return hash is DefaultSharedIndexContentHash || additionalHashProviderIds.contains(hash.providerId)
  }

  fun withAdditionalHashProvider(hash: SharedIndexContentHash): IndexesExporterRequest {
    // Adding an id that is already present leaves the set unchanged, so repeated calls are
    // harmless. copy() keeps every other field, including namePrefix, which is not recomputed from
    // chunk.
    return copy(additionalHashProviderIds = (additionalHashProviderIds + hash.providerId).toSet())
  }
}
