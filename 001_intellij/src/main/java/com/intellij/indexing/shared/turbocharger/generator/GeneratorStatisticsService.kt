/*
 * Accumulates index-export statistics across indexing runs in one mutable IndexExportStatistics
 * held in a Ref that also serves as the lock. accumulateIndexingHistory adds each history's
 * per-file-type and per-indexer counts, but only in a headless application.
 * dumpCollectedStatistics returns the current object and swaps in a fresh one in the same locked
 * step, and reset does the same swap.
 */
package com.intellij.indexing.shared.turbocharger.generator

import com.intellij.indexing.shared.generator.diagnostic.IndexExportStatistics
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.util.Ref
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.diagnostic.ProjectIndexingHistory

@Service
class GeneratorStatisticsService {
  private val statistics: Ref<IndexExportStatistics> = Ref.create(IndexExportStatistics())

  companion object {
    fun getInstance(): GeneratorStatisticsService = service()
  }

  fun reset() {
    synchronized(statistics) {
      statistics.set(IndexExportStatistics())
    }
  }

  fun accumulateIndexingHistory(indexingHistory: ProjectIndexingHistory) {
    if (!ApplicationManager.getApplication().isHeadlessEnvironment) return

    // The lock guards only the read of the reference; counters are updated outside it, so a dump
    // that runs in between gets an object that may still receive these additions.
    val current = synchronized(statistics) {
      statistics.get()
    }

    val fileTypeRegistry = FileTypeRegistry.getInstance()

    for ((fileTypeName, stats) in indexingHistory.totalStatsPerFileType) {
      current.totalNumberOfIndexedFiles.addAndGet(stats.totalNumberOfFiles)
      current.totalSizeOfIndexedFiles.addAndGet(stats.totalBytes)

      // Sums counts per file type, e.g. runs with 3 and 5 files of one type give 8.
      current.fileTypeToNumberOfIndexedFiles.merge(fileTypeRegistry.findFileTypeByName(fileTypeName), stats.totalNumberOfFiles, Int::plus)
    }

    for ((indexId, stats) in indexingHistory.totalStatsPerIndexer) {
      // The !! throws if an indexer name has no registered ID.
      current.fbIndexToNumberOfIndexedFiles.merge(ID.findByName(indexId)!!, stats.totalNumberOfFiles, Int::plus)
    }
  }

  fun dumpCollectedStatistics(): IndexExportStatistics {
    return synchronized(statistics) {
      statistics.get().also {
        statistics.set(IndexExportStatistics())
      }
    }
  }
}
