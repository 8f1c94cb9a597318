// Stand-in for the platform's indexing diagnostics: the history of one indexing run, its listeners and the diagnostic folder.
package com.intellij.util.indexing.diagnostic

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import java.nio.file.Path
import java.time.format.DateTimeFormatter

class ProjectIndexingHistory(
  val project: Project,
  val totalStatsPerFileType: Map<String, Stats>,
  val totalStatsPerIndexer: Map<String, Stats>,
) {
  class Stats(val totalNumberOfFiles: Int, val totalBytes: Long)
}

interface ProjectIndexingHistoryListener {
  fun onFinishedIndexing(projectIndexingHistory: ProjectIndexingHistory)
}

object IndexDiagnosticDumperUtils {
  val diagnosticTimestampFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss.SSS")
  val indexingDiagnosticDir: Path get() = Path.of(PathManager.getLogPath(), "indexing-diagnostic")
}
