/*
 * Reports shared index export statistics in two forms: a readable text block written to the log,
 * and a JSON serialization of the same statistics object saved in the indexing diagnostic
 * directory. The text is built by StringBuilder extensions that each append one section, with map
 * entries sorted so the largest values come first.
 */
package com.intellij.indexing.shared.generator.diagnostic

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.text.StringUtil
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.diagnostic.IndexDiagnosticDumperUtils
import java.nio.file.Files
import java.time.LocalDateTime
import kotlin.io.path.writeText

object IndexExportStatisticsDumper {

  private val LOG = Logger.getInstance(IndexExportStatisticsDumper::class.java)
  private val jacksonMapper = jacksonObjectMapper()

  /**
   * Logging runs before the file write, so the text report appears even when saving the JSON
   * fails. Any exception from formatting the timestamp, creating directories, serializing or
   * writing is caught and logged as an error, not thrown to the caller.
   */
  fun dumpStatistics(chunkName: String, exportStatistics: IndexExportStatistics) {
    LOG.info("Statistics for $chunkName\n${exportStatistics.getPresentableStatistics()}")

    try {
      // The timestamp in the file name keeps separate runs from overwriting each other's JSON, as
      // long as their timestamps format to different strings.
      val timestamp = IndexDiagnosticDumperUtils.diagnosticTimestampFormat.format(LocalDateTime.now())
      val targetPath = IndexDiagnosticDumperUtils.indexingDiagnosticDir.resolve("shared-indexes-export-stats-$timestamp.json")
      targetPath.parent?.let { Files.createDirectories(it) }
      targetPath.writeText(jacksonMapper.writeValueAsString(exportStatistics))
    } catch (e: Exception) {
      LOG.error("Failed to dump exporter statistics", e)
    }
  }

  private fun IndexExportStatistics.getPresentableStatistics() = buildString {
    appendLine("Shared index generation statistics")
    appendLine("Indexing time ${StringUtil.formatDuration(indexingTimeMs.get())}")
    appendLine("Total time ${StringUtil.formatDuration(totalTimeMs.get())}")
    appendLine("Index size ${StringUtil.formatFileSize(indexSizeBytes.get())}")
    appendLine("Total number of indexed files: $totalNumberOfIndexedFiles")
    appendLine("Total size of indexed files: ${StringUtil.formatFileSize(totalSizeOfIndexedFiles.get())}")
    appendLine()
    appendLine("Per file type statistics")
    appendPerFileTypeStatistics(this@getPresentableStatistics)
    appendLine()
    appendLine("Per index directories sizes statistics")
    appendPerIndexDirectorySizesStatistics(this@getPresentableStatistics)
    appendLine()
    appendLine("Per index data statistics")
    appendPerIndexStatistics(this@getPresentableStatistics)
    appendLine()
  }

  private fun StringBuilder.appendPerIndexDirectorySizesStatistics(exportStatisticsImpl: IndexExportStatistics) {
    appendLine("Sizes of file based indexes: ")

    // mapKeys turns each index key into its name; if two indexes share a name, only the later
    // entry's size is kept.
    appendKeyValues(exportStatisticsImpl.fbIndexToDirectorySize.mapKeys { it.key.name }) { StringUtil.formatFileSize(it) }

    appendLine()

    appendLine("Sizes of stub indexes: ")

    appendKeyValues(exportStatisticsImpl.stubIndexToDirectorySize.mapKeys { it.key.name }) { StringUtil.formatFileSize(it) }
  }

  private fun StringBuilder.appendPerFileTypeStatistics(exportStatisticsImpl: IndexExportStatistics) {
    appendKeyValues(exportStatisticsImpl.fileTypeToNumberOfIndexedFiles.mapKeys { it.key.name })
  }

  /**
   * Prints one indented "key: value" line per entry, largest value first. sortedByDescending is
   * stable, so equal values keep the map's iteration order. Without a formatter, values are
   * printed with toString.
   */
  private fun <V : Comparable<V>> StringBuilder.appendKeyValues(
    data: Map<String, V>,
    valueToString: (V) -> String = Any?::toString
  ) {
    data.entries.sortedByDescending { it.value }.forEach { (ext, number) ->
      appendLine("    $ext: ${valueToString(number)}")
    }
  }

  private fun StringBuilder.appendPerIndexStatistics(exportStatisticsImpl: IndexExportStatistics) {
    appendLine("File based indices (${exportStatisticsImpl.fbIndexToNumberOfIndexedFiles.size}): ")

    // Requests a fresh predicate from the statistics object on every call and applies it to one
    // index ID.
    fun isEmpty(indexId: ID<*, *>): Boolean = exportStatisticsImpl.emptyIndexCheck()(indexId)

    // Most indexed files first; among equal counts, indexes with data come before empty ones
    val comparator = compareBy<Map.Entry<ID<*, *>, Int>> { it.value }
      .thenBy { if (isEmpty(it.key)) 0 else 1 }
      .reversed()

    // For example, entries A=5 (empty), B=5 (with data) and C=3 come out in the order B, A, C.
    exportStatisticsImpl
      .fbIndexToNumberOfIndexedFiles
      .entries
      .sortedWith(comparator)
      .forEach { (indexId, filesNumber) ->
        appendIndexStatistics(indexId, filesNumber, isEmpty(indexId))
      }

    appendLine()

    appendLine("Stub indices (${exportStatisticsImpl.stubIndexToNumberOfIndexedFiles.size}): ")
    exportStatisticsImpl
      .stubIndexToNumberOfIndexedFiles
      .entries
      .sortedWith(comparator)
      .forEach { (indexId, filesNumber) ->
        appendIndexStatistics(indexId, filesNumber, isEmpty(indexId))
      }

    appendLine()
  }

  /**
   * Produces a line such as "    Generator for X indexed 12 files (empty indexed data)". The
   * suffix is added only for empty data, and the ID is printed in its string form.
   */
  private fun StringBuilder.appendIndexStatistics(indexId: ID<*, *>, numberOfIndexedFiles: Int, isEmptyData: Boolean) {
    append("    ")
    append("Generator for ")
    append(indexId)
    append(" indexed ")
    append(numberOfIndexedFiles)
    append(" files")
    if (isEmptyData) append(" (empty indexed data)")
    appendLine()
  }
}
