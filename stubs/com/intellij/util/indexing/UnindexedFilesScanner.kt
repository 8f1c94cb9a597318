// Stand-in for the platform's index scanner: no file index is kept here, so a queued rescan is logged.
package com.intellij.util.indexing

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

class UnindexedFilesScanner(private val project: Project, private val reason: String, private val hideProgressInSmartMode: Boolean) {
  fun queue() = Logger.getInstance(UnindexedFilesScanner::class.java).info("Rescan of ${project.name}'s files: $reason")
}
