/*
 * Gathers counters and per-index figures during a shared-index export, then turns the file-type
 * and file-based-index file counts into a SharedIndexGenerationStatistics keyed by sorted names.
 * Atomic counters, concurrent maps and synchronized sets let many threads update it at once.
 * toGenerationStatistics reads the maps as they are at call time, so counts added while it runs
 * may be missed.
 */
package com.intellij.indexing.shared.generator.diagnostic

import com.intellij.indexing.shared.metadata.SharedIndexGenerationStatistics
import com.intellij.indexing.shared.platform.impl.StubSharedIndexExtension
import com.intellij.openapi.fileTypes.FileType
import com.intellij.psi.tree.IStubFileElementType
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.IndexInfrastructureVersionBase
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class IndexExportStatistics {
  val totalNumberOfIndexedFiles = AtomicInteger()
  val totalSizeOfIndexedFiles = AtomicLong()
  val indexingTimeMs = AtomicLong()
  val totalTimeMs = AtomicLong()
  val indexSizeBytes = AtomicLong()

  /**
   * Only this map feeds the stub usages in toGenerationStatistics.
   */
  val fileTypeToNumberOfIndexedFiles: ConcurrentMap<FileType, Int> = ConcurrentHashMap()
  val fbIndexToNumberOfIndexedFiles: ConcurrentMap<ID<*, *>, Int> = ConcurrentHashMap()
  val stubIndexToNumberOfIndexedFiles: ConcurrentMap<ID<*, *>, Int> = ConcurrentHashMap()
  /**
   * Read by emptyIndexCheck together with emptyStubIndexes.
   */
  val emptyFbiIndexes: MutableSet<ID<*, *>> = Collections.synchronizedSet(HashSet())
  val emptyStubIndexes: MutableSet<ID<*, *>> = Collections.synchronizedSet(HashSet())

  val fbIndexToDirectorySize: ConcurrentMap<ID<*, *>, Long> = ConcurrentHashMap()
  val stubIndexToDirectorySize: ConcurrentMap<ID<*, *>, Long> = ConcurrentHashMap()

  /** Tells whether an index produced no data for the files it indexed. */
  fun emptyIndexCheck(): (ID<*, *>) -> Boolean = { it in emptyFbiIndexes || it in emptyStubIndexes }

  fun toGenerationStatistics(): SharedIndexGenerationStatistics {
    // Keys become index names; if two IDs share a name, associate keeps the later count.
    val fileBasedIndexUsages = fbIndexToNumberOfIndexedFiles.entries
      .associate { (key, value) -> key.name to value }
      .toSortedMap()

    // Only file types backed by a stub file element type contribute to stub usages
    val stubFileElementTypeUsages = fileTypeToNumberOfIndexedFiles.entries.mapNotNull { (fileType, usages) ->
      val stubElementType = StubSharedIndexExtension.getFileElementType(fileType)
      // File types without a stub file element type give null, which mapNotNull drops.
      if (stubElementType !is IStubFileElementType<*>) return@mapNotNull null
      // If two file types give the same key, toMap keeps only the last count.
      IndexInfrastructureVersionBase.getStubFileElementTypeKey(stubElementType) to usages
    }.toMap().toSortedMap()

    return SharedIndexGenerationStatistics(
      fileBasedIndexUsages,
      stubFileElementTypeUsages
    )
  }
}
