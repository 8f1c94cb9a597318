/*
 * Forwards every finished project indexing history to GeneratorStatisticsService, which ignores it
 * unless the application is headless.
 */
package com.intellij.indexing.shared.turbocharger.generator

import com.intellij.util.indexing.diagnostic.ProjectIndexingHistory
import com.intellij.util.indexing.diagnostic.ProjectIndexingHistoryListener

class TurbochargerGeneratorIndexingListener : ProjectIndexingHistoryListener {
  override fun onFinishedIndexing(projectIndexingHistory: ProjectIndexingHistory) {
    GeneratorStatisticsService.getInstance().accumulateIndexingHistory(projectIndexingHistory)
  }
}
